/*
 * Stand-in for the AwesomeValidation library's ValidationStyle, which no registry here serves.
 * BASIC is the style that shows the error text on the view itself.
 */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
