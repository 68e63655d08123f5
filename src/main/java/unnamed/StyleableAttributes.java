/*
 * Holds fixed arrays of attribute resource ids, used as styleable attribute sets, plus several
 * empty arrays. An attribute's index in its array is the index used to read its value.
 */
package unnamed;

public abstract class StyleableAttributes {
    public static final int[] emptyAttrsJ = new int[0];
    public static final int[] emptyAttrsK = new int[0];
    /**
     * Each array is kept in ascending order, the order Android's styled-attribute lookup requires.
     */
    public static final int[] menuAttrs = { 16843247, 16843248, 16843249, 2130903158, 2130903354, 2130903355 };
    public static final int[] searchAttrs = { 16843239, 2130903224, 2130903272 };
    public static final int[] toolbarAttrs = { 16843039, 16843040, 2130903259, 2130903260 };
    public static final int[] dialogAttrs = { 16842930, 16843256, 2130903184, 2130903185, 2130903407 };
    public static final int[] chipAttrs = { 2130903407 };
    /**
     * Equals dialogAttrs minus its last id, so the first four indices mean the same in both
     * arrays.
     */
    public static final int[] dialogLiteAttrs = { 16842930, 16843256, 2130903184, 2130903185 };
    public static final int[] fallbackAttrs = new int[0];
    public static final int[] spinnerAttrs = { 16842994, 16843062, 2130903076, 2130903263, 2130903314, 2130903324, 2130903406 };
    public static final int[] noAttrs = new int[0];
}
