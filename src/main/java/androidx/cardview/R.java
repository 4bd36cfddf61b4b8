package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    public static int cardBackgroundColor = 0x7f0400a1;

    /** <p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static int cardCornerRadius = 0x7f0400a2;

    /** <p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
      */
    public static int cardElevation = 0x7f0400a3;

    /** <p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static int cardMaxElevation = 0x7f0400a5;

    /** <p>May be a boolean value, such as "<code>true</code>" or
"<code>false</code>".
     */
    public static int cardPreventCornerOverlap = 0x7f0400a6;

    /** <p>May be a boolean value, such as "<code>true</code>" or
"<code>false</code>".
     */
    public static int cardUseCompatPadding = 0x7f0400a7;

    /** <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
     */
    public static int cardViewStyle = 0x7f0400a8;

    /** <p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static int contentPadding = 0x7f040149;

    /** <p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static int contentPaddingBottom = 0x7f04014a;

    /** <p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static int contentPaddingLeft = 0x7f04014c;

    /** <p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static int contentPaddingRight = 0x7f04014d;

    /** <p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static int contentPaddingTop = 0x7f04014f;

    private attr() {}
  }

  public static final class color {
    public static int cardview_dark_background = 0x7f060029;
    public static int cardview_light_background = 0x7f06002a;
    public static int cardview_shadow_end_color = 0x7f06002b;
    public static int cardview_shadow_start_color = 0x7f06002c;

    private color() {}
  }

  public static final class dimen {
    public static int cardview_compat_inset_shadow = 0x7f070054;

    /** Default elevation value for the cards.
     */
    public static int cardview_default_elevation = 0x7f070055;

    /** Default corner radius value for the cards.
     */
    public static int cardview_default_radius = 0x7f070056;

    private dimen() {}
  }

  public static final class style {
    public static int Base_CardView = 0x7f110010;
    public static int CardView = 0x7f110122;
    public static int CardView_Dark = 0x7f110123;
    public static int CardView_Light = 0x7f110124;

    private style() {}
  }

  public static final class styleable {
    public static int CardView_android_minHeight = 1;
    public static int CardView_android_minWidth = 0;

    /** <p>This symbol is the offset where the {@link #cardBackgroundColor}
attribute's value can be found in the {@link #CardView} array.


<p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
  @see #cardBackgroundColor
     */
    public static int CardView_cardBackgroundColor = 2;

    /** <p>This symbol is the offset where the {@link #cardCornerRadius}
attribute's value can be found in the {@link #CardView} array.


<p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
  @see #cardCornerRadius
     */
    public static int CardView_cardCornerRadius = 3;

    /** <p>This symbol is the offset where the {@link #cardElevation}
attribute's value can be found in the {@link #CardView} array.


<p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
  @see #cardElevation
     */
    public static int CardView_cardElevation = 4;

    /** <p>This symbol is the offset where the {@link #cardMaxElevation}
attribute's value can be found in the {@link #CardView} array.


<p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
  @see #cardMaxElevation
     */
    public static int CardView_cardMaxElevation = 5;

    /** <p>This symbol is the offset where the {@link #cardPreventCornerOverlap}
attribute's value can be found in the {@link #CardView} array.


<p>May be a boolean value, such as "<code>true</code>" or
"<code>false</code>".
  @see #cardPreventCornerOverlap
     */
    public static int CardView_cardPreventCornerOverlap = 6;

    /** <p>This symbol is the offset where the {@link #cardUseCompatPadding}
attribute's value can be found in the {@link #CardView} array.


<p>May be a boolean value, such as "<code>true</code>" or
"<code>false</code>".
  @see #cardUseCompatPadding
     */
    public static int CardView_cardUseCompatPadding = 7;

    /** <p>This symbol is the offset where the {@link #contentPadding}
attribute's value can be found in the {@link #CardView} array.


<p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
  @see #contentPadding
     */
    public static int CardView_contentPadding = 8;

    /** <p>This symbol is the offset where the {@link #contentPaddingBottom}
attribute's value can be found in the {@link #CardView} array.


<p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
  @see #contentPaddingBottom
     */
    public static int CardView_contentPaddingBottom = 9;

    /** <p>This symbol is the offset where the {@link #contentPaddingLeft}
attribute's value can be found in the {@link #CardView} array.


<p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
  @see #contentPaddingLeft
     */
    public static int CardView_contentPaddingLeft = 10;

    /** <p>This symbol is the offset where the {@link #contentPaddingRight}
attribute's value can be found in the {@link #CardView} array.


<p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
  @see #contentPaddingRight
     */
    public static int CardView_contentPaddingRight = 11;

    /** <p>This symbol is the offset where the {@link #contentPaddingTop}
attribute's value can be found in the {@link #CardView} array.


<p>Must be a dimension value, which is a floating point number appended with a unit such as
<code>"<code>14.5sp</code>"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
  @see #contentPaddingTop
     */
    public static int CardView_contentPaddingTop = 12;

    /** Attributes that can be used with a CardView.

<p>Includes the following attributes:</p>

<table>
  <colgroup align="left" />
  <colgroup align="left" />
  <tr><th>Attribute</th><th>Description</th></tr>
  <tr><td><code>{@link #CardView_android_minWidth android:minWidth}</code></td><td>Minimum width of CardView.</td></tr>
  <tr><td><code>{@link #CardView_android_minHeight android:minHeight}</code></td><td>Minimum height of CardView.</td></tr>
  <tr><td><code>{@link #CardView_cardBackgroundColor cardBackgroundColor}</code></td><td>Background color for CardView.
 <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
 "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
 "<code>#<i>aarrggbb</i></code>".</td></tr>
  <tr><td><code>{@link #CardView_cardCornerRadius cardCornerRadius}</code></td><td>Corner radius for CardView.
 <p>Must be a dimension value, which is a floating point number appended with a unit such as
 <code>"<code>14.5sp</code>"</code>.
 Available units are: px (pixels), dp (density-independent pixels),
 sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</td></tr>
  <tr><td><code>{@link #CardView_cardElevation cardElevation}</code></td><td>Elevation for CardView.
 <p>Must be a dimension value, which is a floating point number appended with a unit such as
 <code>"<code>14.5sp</code>"</code>.
 Available units are: px (pixels), dp (density-independent pixels),
 sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</td></tr>
  <tr><td><code>{@link #CardView_cardMaxElevation cardMaxElevation}</code></td><td>Maximum Elevation for CardView.
 <p>Must be a dimension value, which is a floating point number appended with a unit such as
 <code>"<code>14.5sp</code>"</code>.
 Available units are: px (pixels), dp (density-independent pixels),
 sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</td></tr>
  <tr><td><code>{@link #CardView_cardPreventCornerOverlap cardPreventCornerOverlap}</code></td><td>Add padding to CardView to prevent intersections
 between the Card content area and the rounded corners.
 <p>May be a boolean value, such as "<code>true</code>" or
 "<code>false</code>".</td></tr>
  <tr><td><code>{@link #CardView_cardUseCompatPadding cardUseCompatPadding}</code></td><td>Add compat padding to CardView.
 <p>May be a boolean value, such as "<code>true</code>" or
 "<code>false</code>".</td></tr>
  <tr><td><code>{@link #CardView_contentPadding contentPadding}</code></td><td>Inner padding between the edges of the Card and children of the
 CardView.
 <p>Must be a dimension value, which is a floating point number appended with a unit such as
 <code>"<code>14.5sp</code>"</code>.
 Available units are: px (pixels), dp (density-independent pixels),
 sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</td></tr>
  <tr><td><code>{@link #CardView_contentPaddingBottom contentPaddingBottom}</code></td><td>Inner padding between the bottom edge of the Card and children of the
 CardView.
 <p>Must be a dimension value, which is a floating point number appended with a unit such as
 <code>"<code>14.5sp</code>"</code>.
 Available units are: px (pixels), dp (density-independent pixels),
 sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</td></tr>
  <tr><td><code>{@link #CardView_contentPaddingLeft contentPaddingLeft}</code></td><td>Inner padding between the left edge of the Card and children of the
 CardView.
 <p>Must be a dimension value, which is a floating point number appended with a unit such as
 <code>"<code>14.5sp</code>"</code>.
 Available units are: px (pixels), dp (density-independent pixels),
 sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</td></tr>
  <tr><td><code>{@link #CardView_contentPaddingRight contentPaddingRight}</code></td><td>Inner padding between the right edge of the Card and children of the
 CardView.
 <p>Must be a dimension value, which is a floating point number appended with a unit such as
 <code>"<code>14.5sp</code>"</code>.
 Available units are: px (pixels), dp (density-independent pixels),
 sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</td></tr>
  <tr><td><code>{@link #CardView_contentPaddingTop contentPaddingTop}</code></td><td>Inner padding between the top edge of the Card and children of the
 CardView.
 <p>Must be a dimension value, which is a floating point number appended with a unit such as
 <code>"<code>14.5sp</code>"</code>.
 Available units are: px (pixels), dp (density-independent pixels),
 sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</td></tr>
  </table>
  @see #CardView_android_minHeight
  @see #CardView_android_minWidth
  @see #CardView_cardBackgroundColor
  @see #CardView_cardCornerRadius
  @see #CardView_cardElevation
  @see #CardView_cardMaxElevation
  @see #CardView_cardPreventCornerOverlap
  @see #CardView_cardUseCompatPadding
  @see #CardView_contentPadding
  @see #CardView_contentPaddingBottom
  @see #CardView_contentPaddingLeft
  @see #CardView_contentPaddingRight
  @see #CardView_contentPaddingTop
     */
    public static int[] CardView = {
      0x0101013f, 0x01010140, 0x7f0400a1, 0x7f0400a2,
      0x7f0400a3, 0x7f0400a5, 0x7f0400a6, 0x7f0400a7,
      0x7f040149, 0x7f04014a, 0x7f04014c, 0x7f04014d,
      0x7f04014f
    };

    private styleable() {}
  }
}
