/*
 * Plain holder of sign-in fields such as id, name, message and result code.
 */
package com.ixsano.b2b.data;

public class SigninActivityData {

    public int customer_id;
    public String name;
    public String message;
    public String email;
    public String contact_num;
    public String token_id;
    public int result;
    public String language;
}
