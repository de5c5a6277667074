/*
 * Presents sort choices passed in the starting intent as radio buttons and returns the picked
 * option's code to the caller. The list arrives as the serializable extra "sortOptionsList" and
 * the preselected code as "default". Apply replies RESULT_OK with the code under "MESSAGE". Close,
 * or Apply with nothing picked, finishes without setting a result.
 */
package com.telbevan.humarashop.mobile.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telbevan.humarashop.hybris.Sorts;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;

import java.util.ArrayList;

public class SortByActivity extends Activity {
    RadioGroup optionsGroup;
    Button applyButton;
    ImageView closeButton;
    ArrayList<Sorts> sortOptions;
    String selectedCode;
    String defaultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.telbevan.humarashop.mobile.R.layout.sort_by_fragment_layout);
        optionsGroup = (RadioGroup) findViewById(R.id.sortby_opts);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        applyButton = (Button) findViewById(R.id.apply_btn);
        Intent intent = getIntent();
        sortOptions = (ArrayList<Sorts>) intent.getSerializableExtra("sortOptionsList");
        defaultCode = intent.getStringExtra("default");
        // Without a list the activity ends at once, replying with result code 241 and message
        // "NA".
        if (sortOptions == null) {
            Intent msgIntent = new Intent();
            msgIntent.putExtra("MESSAGE", "NA");
            setResult(241, msgIntent);
            finish();
        } else if (sortOptions.size() >= 0) {
            for (int i = 0; i < sortOptions.size(); i++) {
                RadioButton rbn = new RadioButton(this);
                rbn.setText(sortOptions.get(i).name);
                rbn.setTypeface(CommonService.getCustomFonts(this, "gotham_rounded_book"));
                optionsGroup.addView(rbn);
                // check comes after addView because the group gives a button without an id a
                // generated one when it is added. The default is matched to codes ignoring case.
                if (defaultCode != null && defaultCode.equalsIgnoreCase(sortOptions.get(i).code)) {
                    optionsGroup.check(rbn.getId());
                }
            }
        }

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = optionsGroup.getCheckedRadioButtonId();
                View radioSelected = optionsGroup.findViewById(selectedId);
                // The button's child index doubles as the sortOptions index, which holds while the
                // group contains only the buttons added above, in order. With nothing checked the
                // index is -1 and no result is set.
                int radioButtonId = optionsGroup.indexOfChild(radioSelected);
                if (radioButtonId >= 0) {
                    selectedCode = sortOptions.get(radioButtonId).code;
                    Intent msgIntent = new Intent();
                    msgIntent.putExtra("MESSAGE", selectedCode);
                    setResult(RESULT_OK, msgIntent);
                }
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
