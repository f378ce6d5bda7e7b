/*
 * Screen adding nothing beyond BaseActivity's context setup.
 */
package com.elrerel.fotoaalsmeer;

import com.elrerel.defaultClasses.BaseActivity;

public class VestigingsKeuzeActivity extends BaseActivity
{
}
