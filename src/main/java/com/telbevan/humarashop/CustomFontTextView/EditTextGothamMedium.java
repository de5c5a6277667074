/*
 * EditText whose three constructors, from code or from layout inflation, each end by setting the
 * "gotham_rounded_medium" typeface obtained through CommonService.getCustomFonts.
 */
package com.telbevan.humarashop.CustomFontTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telbevan.humarashop.mobile.common.CommonService;

public class EditTextGothamMedium extends EditText {
   public EditTextGothamMedium(Context context) {
      super(context);
      this.init();
   }

   public EditTextGothamMedium(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   public EditTextGothamMedium(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init();
   }

   /**
    * Must follow super so getContext() is valid; setting the typeface last means it wins over any
    * font given by XML attributes or the default style.
    */
   private void init() {
      this.setTypeface(CommonService.getCustomFonts(this.getContext(), "gotham_rounded_medium"));
   }
}
