package com.renvozo.tavlTablet;

/**
 * Declares no base type, fields or methods.
 */
public class Act_TAVL_CommandsSMSMailBox{
}
