/*
 * Shows one named HTML content block fetched from the server. onCreateView reads the propertyname
 * argument, onViewCreated sets the host activity's toolbar title and starts the request, and
 * onResponse renders the first returned property as styled text or shows the empty view. The
 * progress bar is shown while the request is pending and hidden on both response and error.
 */
package com.telbevan.humarashop.home;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.HtmlContentModel;

public class HtmlContainerFragment extends Fragment implements HumarashopHttpResponse {

    TextView contentView,toolbarTitle,emptyContentView;
    ProgressBar progressBar;
    String propertyName="";
    /**
     * Last rendered HTML string; it stays null until a response with at least one property
     * arrives.
     */
    String htmlContent=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_container_html, container, false);
        contentView   = (TextView) v.findViewById(R.id.content_view);
        emptyContentView = (TextView) v.findViewById(R.id.empty_content_view);
        progressBar   = (ProgressBar) v.findViewById(R.id.html_progress);
        // The title view belongs to the host activity and may be absent, so onViewCreated checks
        // it for null.
        toolbarTitle   = (TextView) getActivity().findViewById(R.id.toolbar_title);
        // getArguments must be non-null here or this throws; a missing key becomes an empty name,
        // which skips the request later.
        propertyName=getArguments().getString("propertyname");
        if(propertyName==null){
            propertyName="";
        }
        return v;
    }

    @Override
    public void onError(String reqTag, String err, int statusCode) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Object res) {
        if(res instanceof HtmlContentModel){
            progressBar.setVisibility(View.GONE);
            HtmlContentModel htmlContentModel=(HtmlContentModel)res;
            // Only the first property's value is rendered; a null or empty array shows the
            // empty-content view instead.
            if(htmlContentModel.properties != null && htmlContentModel.properties.length>0){
                emptyContentView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                htmlContent=htmlContentModel.properties[0].propertyvalue;
                contentView.setText(Html.fromHtml(htmlContent,new ImageGetter(),null));
            }else {
                emptyContentView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves image sources in the HTML: the two known file names map to a bundled drawable, and
     * any other source gets null.
     */
    private class ImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String url) {
            Drawable drawable = null;
            switch (url){
                case "overflow.jpg":    drawable = getResources().getDrawable(R.drawable.screen3);
                    break;
                case "stack.jpg" : drawable = getResources().getDrawable(R.drawable.screen3);
            }
            if(drawable!=null){
                // Bounds must be set or the drawable has zero size; intrinsic size keeps it
                // unscaled.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (toolbarTitle != null) {
            // Underscores become spaces, so terms_and_conditions shows as terms and conditions.
            toolbarTitle.setText(propertyName.replaceAll("_"," "));
        }
        if(propertyName.trim().length()>0){
            try{
                progressBar.setVisibility(View.VISIBLE);
                HumaraShopMJServerApi.getHtmlContent(this, propertyName, HtmlContentModel.class);
            }catch (Exception e){
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
