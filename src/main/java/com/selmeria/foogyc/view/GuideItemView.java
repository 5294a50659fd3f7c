/*
 * Builds one guide page: an image from the given resource, plus a login button whose visibility
 * the caller sets. Clicking the button stores first_run as false and opens the login or the main
 * screen. When the context is an Activity, it then finishes that activity with a slide transition.
 */
package com.selmeria.foogyc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selmeria.foogyc.MainActivity;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.UserLogin;
import ideal.foogy.utils.DbManager;

public class GuideItemView implements View.OnClickListener
{
  private Context context;
  private LayoutInflater inflater;
  private View view;
  private Button loginButton = null;

  /**
   * visible goes straight to setVisibility, so it must be one of View.VISIBLE, INVISIBLE or GONE.
   */
  public GuideItemView(Context context, int resId, int visible)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
    this.view = inflater.inflate(R.layout.guideitemview, null);
    ImageView imageView = (ImageView)this.view.findViewById(R.id.guide_view);
    imageView.setImageResource(resId);
    loginButton = (Button)this.view.findViewById(R.id.guide_login);
    loginButton.setVisibility(visible);
    loginButton.setOnClickListener(this);
  }

  public View getView()
  {
    return this.view;
  }

  public void onClick(View view)
  {
    SharedPreferences.Editor editor;
    // Only the login button has this listener, so the default branch does nothing.
    switch (view.getId())
    {
    default:
      break;
    case R.id.guide_login:
        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("first_run", false);
        // commit writes synchronously, so the flag is stored before the next screen starts.
        editor.commit();
        // hasLoggedInAccount() tells whether an account is logged in: not logged in routes to the login
        // screen, logged in straight to the main screen.
        if(!DbManager.getInstance(context).hasLoggedInAccount())
        {
        	context.startActivity(new Intent(this.context, UserLogin.class));
        } else
        {
        	context.startActivity(new Intent(this.context, MainActivity.class));
        }
    	// Only an Activity context can be finished. With any other context, the guide stays open
    	// under the new screen.
    	if ((this.context instanceof Activity))
        {
          ((Activity)this.context).finish();
          ((Activity)this.context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        break;
     }
  }
}
