/*
 * Button whose three constructors, used from code or by layout inflation, all end by applying the
 * "gotham_rounded_book" typeface from CommonService.getCustomFonts.
 */
package com.telbevan.humarashop.CustomFontTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.telbevan.humarashop.mobile.common.CommonService;

public class ButtonGothamBook extends Button {
   public ButtonGothamBook(Context context) {
      super(context);
      this.init();
   }

   public ButtonGothamBook(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   public ButtonGothamBook(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init();
   }

   /**
    * Called after super so getContext() is ready and this typeface overrides any set by XML
    * attributes or style.
    */
   private void init() {
      this.setTypeface(CommonService.getCustomFonts(this.getContext(), "gotham_rounded_book"));
   }
}
