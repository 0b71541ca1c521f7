/*
 * Pairs an int value with a BindingProperties constant. The enum numbers its constants from 0
 * (AccompanyDay) to 8 (AcquaintanceDay) in declaration order, and TaskGson.getRefreshRoleGson
 * registers an adapter for it.
 */
package com.jalmelio.assistant.unity.pojo;

/**
 * Role refresh POJO
 */
public class RefreshRolePOJO extends AbsPOJO {

    public int mPropertyValue;

    public enum BindingProperties {
        AccompanyDay(0),
        AccompanyTimes(1),
        AccompanyVigor(2),
        LifeValue(3),
        Exp(4),
        ExpNeed(5),
        Relation(6),
        RelationStar(7),
        AcquaintanceDay(8);
        
        private int value;

        BindingProperties(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }
    }

    public BindingProperties mBindingPropertys;
}
