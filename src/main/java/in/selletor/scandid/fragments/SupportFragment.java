/*
 * Shows a support screen whose button opens a choice of mail apps ready to write to the support
 * address. It finds every activity that can send plain text, keeps those whose package name,
 * activity name or app label contains "mail", and builds for each an explicit send intent. The
 * subject carries the application's user id. The first intent becomes the chooser's target and the
 * rest are passed as extra choices; if no app matches, nothing happens.
 */
package in.selletor.scandid.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;

import java.util.ArrayList;
import java.util.List;

public class SupportFragment extends Fragment {

    /**
     * Tag under which callers can add or find this fragment.
     */
    public static final String TAG = "support_fragment";

    public static SupportFragment newInstance() {
        Bundle args = new Bundle();
        SupportFragment fragment = new SupportFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds the mail-app chooser. With three matching apps, the first app's intent is wrapped by
     * createChooser and the other two are added through EXTRA_INITIAL_INTENTS, so all three are
     * offered.
     */
    public void launchMail() {

        ScandidApplication applicationInstance = ((ScandidApplication)getActivity().getApplicationContext());

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        final PackageManager pm = getActivity().getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

        List<LabeledIntent> labeledIntentList = new ArrayList<LabeledIntent>();
        List<Intent> intentList = new ArrayList<Intent>();

        // True when any activity can handle a plain-text send, not only one particular mail app.
        boolean isGmailInstalled = !matches.isEmpty();

        if (isGmailInstalled){

            boolean isEmailClientInstalled = false;

            for (final ResolveInfo info : matches) {

                PackageManager packageManager = getActivity().getPackageManager();
                ApplicationInfo applicationInfo = null;

                try {
                    // If the package cannot be found, the exception is ignored and the label stays
                    // empty, so only the package and activity names are tested.
                    applicationInfo = packageManager.getApplicationInfo(info.activityInfo.packageName, 0);
                } catch (final PackageManager.NameNotFoundException ignored) {}

                final String title = (String)((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "");

                // only offer apps that look like mail clients
                if (info.activityInfo.packageName.toLowerCase().contains("mail") || info.activityInfo.name.toLowerCase().contains("mail") || title.toLowerCase().contains("mail")) {
                    final Intent intent2 = new Intent();
                    // Naming the component makes each intent open that exact activity instead of
                    // asking the system again.
                    intent2.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    intent2.setAction(Intent.ACTION_SEND);
                    intent2.setType("text/plain");
                    // The recipient comes from a string resource, and the subject adds the
                    // application's user id to the query text.
                    intent2.putExtra(android.content.Intent.EXTRA_EMAIL , new String[]{getResources().getString(R.string.email_scandid_info)});
                    intent2.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.scandid_query)+", User id: "+applicationInstance.getUUID());
                    intent2.setPackage(info.activityInfo.packageName);

                    // The labeled copy carries the activity's own label and icon, so the chooser
                    // shows each app under its usual name.
                    labeledIntentList.add(new LabeledIntent(intent2, info.activityInfo.packageName, info.loadLabel(pm), info.icon));
                    intentList.add(intent2);

                    isEmailClientInstalled = true;
                }
            }

            // Returns without any message when no app passes the "mail" test.
            if (!isEmailClientInstalled){
                return;
            }

            if (!intentList.isEmpty() && !labeledIntentList.isEmpty()) {
                // Removes the first entry from both lists together, so the remaining labeled
                // intents are only the extra choices.
                Intent chooser = intentList.remove(0);
                labeledIntentList.remove(0);
                LabeledIntent[] extraArray = labeledIntentList.toArray(new LabeledIntent[labeledIntentList.size()]);
                chooser = Intent.createChooser(chooser, "Select");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraArray);
                startActivity(chooser);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_support, container, false);
        Button mailButton = (Button) view.findViewById(R.id.fragment_support_mail_button);

        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMail();
            }
        });

        return view;
    }
}
