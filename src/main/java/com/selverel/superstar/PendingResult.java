/*
 * Groups the three values of an activity result: request code, result code and data intent.
 */
package com.selverel.superstar;

import android.content.Intent;

class PendingResult {
    Intent data;
    int requestCode;
    int resultCode;

    PendingResult() {
        super();
    }
}
