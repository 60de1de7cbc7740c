/*
 * Empty fragment-hosting activity with no members or behavior of its own.
 */
package com.fenrotix.mitigationphone;

import androidx.fragment.app.FragmentActivity;

public class MyChatActivity extends FragmentActivity {

}
