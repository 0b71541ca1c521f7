/*
 * Gson body carrying a new role name; Gson serializes the package-private field too.
 */
package com.jalmelio.assistant.unity.pojo;

public class ChangeRoleNamePOJO extends AbsPOJO{
    String roleName;

    public ChangeRoleNamePOJO(String roleName){
        this.roleName = roleName;
    }

}
