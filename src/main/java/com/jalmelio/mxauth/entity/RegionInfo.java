/*
 * Plain data for one province: its name, its pid and its list of cities.
 */
package com.jalmelio.mxauth.entity;

import java.util.ArrayList;

/**
 * A province of the region list (User.Misc.Location) with its cities.
 */
public class RegionInfo {

    public String name;
    public int pid;
    public ArrayList<CityInfo> citys;

    public ArrayList<CityInfo> getCityList() {
        // A missing list yields a new empty one, which is not stored back into citys.
        return citys == null ? new ArrayList<CityInfo>() : citys;
    }

    public static class CityInfo {
        public String name;
        public int cid;
    }
}
