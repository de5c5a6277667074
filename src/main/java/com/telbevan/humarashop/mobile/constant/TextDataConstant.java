/*
 * String constants that name informational text paragraphs, from about-us and terms to delivery,
 * FAQ, payment and coverage text, plus a contact-us title.
 */
package com.telbevan.humarashop.mobile.constant;

public class TextDataConstant {
    public static final String ABOUT_US_TEXT_PARAGRAPH = "aboutusTextParagraph";
    public static final String PRIVACY_POLICY_TEXT_PARAGRAPH = "DeliveryPoliciesTextParagraph";
    public static final String TERMS_AND_CONDITIONS_TEXT_PARAGRAPH = "TermsAndConditionsTextParagraph";
    public static final String DELIVERY_SLOT_TEXT_PARAGRAPH = "DeliverySlotTextParagraph";
    public static final String FAQ_TEXT_PARAGRAPH = "FAQTextParagraph";
    public static final String PAYMENTS_TEXT_PARAGRAPH = "PaymentsTextParagraph";
    public static final String CASH_ON_DELIVERY_TEXT_PARAGRAPH = "CashOnDeliveryTextParagraph";
    public static final String AREA_COVERED_TEXT_PARAGRAPH = "AreaCoveredTextParagraph";
    /**
     * Unlike the other values, this one is spaced, readable text rather than a camel-case
     * paragraph key.
     */
    public static final String CONTACT_US = "Contact Us";
    public static final String FREE_DELIVERY_TEXT_PARAGRAPH = "FreeDeliveryTextParagraph";
}
