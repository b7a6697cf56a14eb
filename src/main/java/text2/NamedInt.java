/*
 * Holds a text label and an int value, both fixed when the object is built.
 */
package text2;

public final class NamedInt {
   public final String label;
   public final int value;

   public NamedInt(String label, int value) {
      this.label = label;
      this.value = value;
   }
}
