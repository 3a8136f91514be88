/*
 * Loads the del_down animation resource for a given context; each call builds a new Animation.
 */
package com.ui.pack;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pritevo.hdivs.two.R;

public class Animations {
	Animation DelUp, DelDown;

	public Animation getDownAnimation(Context context) {

		return AnimationUtils.loadAnimation(context, R.anim.del_down);
	}
}
