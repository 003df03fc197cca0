/*
 * Opens the user profile screen when the profile view is tapped, starting UserProfileActivity from
 * the context captured at construction.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import in.selletor.scandid.activities.UserProfileActivity;

public class ProfileClickListener implements View.OnClickListener {
    public final ScandidHomeRecyclerAdapter adapter;
    public final Context context;

    public ProfileClickListener(ScandidHomeRecyclerAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    public void onClick(View view) {
        // A null context means the click is ignored, since there is nothing to start the activity
        // from.
        if (this.context != null) {
            this.context.startActivity(new Intent(this.context, UserProfileActivity.class));
        }
    }
}
