/*
 * Maps booleans to Y or N and back; any value other than Y, including null, reads as false.
 */
package com.brareno.core.model;

public enum YN {
    Y, N;

    public static YN getYN(boolean value) {
        if(value) return Y;
        else return N;
    }
    
    public static boolean getBoolean(YN yn) {
        if(yn == Y) {
        	return true;
        } else {
        	return false;
        }
    }
}
