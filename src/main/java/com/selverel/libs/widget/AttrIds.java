/*
 * Final class with no members, and no class can extend it.
 */
package com.selverel.libs.widget;

public final class AttrIds {
}
