/*
 * Plain holder for a platform entry's type, title and content text.
 */
package com.brarenex.clt.supplier.bean;

public class Platform {

    public String type;
    public String title;
    public String content;

}
