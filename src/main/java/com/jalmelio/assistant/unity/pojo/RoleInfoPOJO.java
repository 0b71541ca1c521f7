package com.jalmelio.assistant.unity.pojo;

/**
 * Role property POJO
 */
public class RoleInfoPOJO extends AbsPOJO {

    /**
     * Plain holder. Ints that are never set stay 0, and mName stays null.
     */
    public String mName;
    public int mExp;
    public int mExpNeed;
    public int mRelation;
    public int mRelationStar;
    public int AccompanyDays;
    public int AccompanyVigor;

}
