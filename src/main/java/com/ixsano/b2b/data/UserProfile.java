/*
 * Plain user record whose defaults, a "Guest" name, empty strings and id -1, match what
 * AccountCommon.LogoutUser stores.
 */
package com.ixsano.b2b.data;

public class UserProfile {
    public String Name = "Guest";
    public String TokenId = "";
    public String ContactNum = "";
    public String EmailId = "";
    public String Password = "";
    public int CustomerId = -1;

    public UserProfile() {

    }

    /**
     * Password keeps its empty default because this constructor takes none.
     */
    public UserProfile(int CustomerId, String Name, String EmailId, String ContactNum, String TokenId) {
        this.Name = Name;
        this.TokenId = TokenId;
        this.EmailId = EmailId;
        this.ContactNum = ContactNum;
        this.CustomerId = CustomerId;
    }
}
