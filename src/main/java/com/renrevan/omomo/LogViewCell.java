/*
 * Holds the icon resource and the two text lines for one row of the workout list.
 */
package com.renrevan.omomo;

public class LogViewCell {

    public int icon;
    public String label;
    public String sublabel;
    public LogViewCell(){ // constructor    
    }

    public LogViewCell(int icon,String title,String subtitle){
        this.icon = icon;
        this.label = title;
        this.sublabel = subtitle;
    }

       
}
