/*
 * The three screens that the activity switches between through setScreen.
 */
package com.selverel.superstar;

enum UiStage
{
    MAIN, ADJUST, FINALIZE;
}
