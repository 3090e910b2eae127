/*
 * Base for alert config contents whose subclasses report editability and validity, with a public
 * shallow clone.
 */
package com.galtevia.data.alertconfig;

public abstract class AlertConfigContent implements Cloneable {

    public abstract boolean isEditable();

    public abstract boolean isValidConfig();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
