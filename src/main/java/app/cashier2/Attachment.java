/*
 * A named model holding an arbitrary payload object alongside its raw text.
 */
package app.cashier2;

import app.base4.BaseModel;

public class Attachment extends BaseModel {
    public String name;
    public Object payload;
}
