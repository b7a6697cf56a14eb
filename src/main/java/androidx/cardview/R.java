package androidx.cardview;

/**
 * Wrapper class for the resources that this library provides.
 */
public final class R {
  private R() {}

  /**
   * The mapping between resource IDs and field name.
   */
  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f07006a;

    public static final int cardview_default_elevation = 0x7f07006b;

    public static final int cardview_default_radius = 0x7f07006c;


    private dimen() {}
  }

  /**
   * The mapping between resource IDs and field name.
   */
  public static final class color {
    public static final int cardview_dark_background = 0x7f0600b1;

    public static final int cardview_light_background = 0x7f0600b2;

    public static final int cardview_shadow_end_color = 0x7f0600b3;

    public static final int cardview_shadow_start_color = 0x7f0600b4;


    private color() {}
  }

  /**
   * The mapping between resource IDs and field name.
   */
  public static final class style {
    public static final int Base_CardView = 0x7f11001c;

    public static final int CardView = 0x7f1100f5;

    public static final int CardView_Dark = 0x7f1100f6;

    public static final int CardView_Light = 0x7f1100f7;


    private style() {}
  }

  /**
   * The mapping between styleable attribute lists and its value field names.
   */
  public static final class styleable {
    public static final int CardView_android_minHeight = 1;

    public static final int CardView_android_minWidth = 0;

    public static final int CardView_cardBackgroundColor = 2;

    public static final int CardView_cardCornerRadius = 3;

    public static final int CardView_cardElevation = 4;

    public static final int CardView_cardMaxElevation = 5;

    public static final int CardView_cardPreventCornerOverlap = 6;

    public static final int CardView_cardUseCompatPadding = 7;

    public static final int CardView_contentPadding = 8;

    public static final int CardView_contentPaddingBottom = 9;

    public static final int CardView_contentPaddingLeft = 10;

    public static final int CardView_contentPaddingRight = 11;

    public static final int CardView_contentPaddingTop = 12;

    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f0400ec, 0x7f0400ed,
      0x7f0400ee, 0x7f0400f0, 0x7f0400f1, 0x7f0400f2,
      0x7f040175, 0x7f040176, 0x7f040177, 0x7f040178,
      0x7f040179
    };


    private styleable() {}
  }

  /**
   * The mapping between resource IDs and field name.
   */
  public static final class attr {
    public static final int cardBackgroundColor = 0x7f0400ec;

    public static final int cardCornerRadius = 0x7f0400ed;

    public static final int cardElevation = 0x7f0400ee;

    public static final int cardMaxElevation = 0x7f0400f0;

    public static final int cardPreventCornerOverlap = 0x7f0400f1;

    public static final int cardUseCompatPadding = 0x7f0400f2;

    public static final int cardViewStyle = 0x7f0400f3;

    public static final int contentPadding = 0x7f040175;

    public static final int contentPaddingBottom = 0x7f040176;

    public static final int contentPaddingLeft = 0x7f040177;

    public static final int contentPaddingRight = 0x7f040178;

    public static final int contentPaddingTop = 0x7f040179;


    private attr() {}
  }
}
