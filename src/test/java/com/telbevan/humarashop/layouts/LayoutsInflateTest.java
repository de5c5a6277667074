package com.telbevan.humarashop.layouts;

import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.telbevan.humarashop.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Every layout of the app inflates under the app's theme: each view class it names exists and
 * takes its attributes. (What each screen finds in its layout is checked by the job tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> broken = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            FrameLayout parent = new FrameLayout(context);
            try {
                // Layouts whose root is <merge> (views that inflate into themselves) need attaching.
                inflater.inflate(field.getInt(null), parent, isMerge(context, field.getInt(null)));
            } catch (InflateException | ClassCastException | IllegalArgumentException e) {
                broken.add(field.getName() + ": " + e.getMessage());
            }
        }
        assertEquals(new ArrayList<String>(), broken);
    }

    private static boolean isMerge(ContextThemeWrapper context, int layout) throws IOException, XmlPullParserException {
        try (XmlResourceParser parser = context.getResources().getLayout(layout)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root element
            }
            return "merge".equals(parser.getName());
        }
    }
}
