/*
 * Holds one entry of a selectable list: its display text and whether it is selected.
 */
package com.obsanor.pancard.model;

public class LocationState {

    public String text; // 显示的文字
    public boolean isSelected = false;

}
