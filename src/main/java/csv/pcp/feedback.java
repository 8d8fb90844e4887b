/*
 * Feedback screen that shows a banner and, when the mail button is pressed, hands the typed text
 * to an email app through the system chooser.
 */
package csv.pcp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class feedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_feedback);

        Global.CreateBanner(feedback.this,(FrameLayout)findViewById(R.id.bannersizes_f4_adframe)
                ,getString(R.string.banner_ad_unit_id4),1);
        onClicksendMail();
    }


    private void onClicksendMail(){
        Button mailbtn = (Button)findViewById(R.id.btnMail);
        mailbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMail();
            }
        });
    }

    private void sendMail(){
        Intent i = new Intent(Intent.ACTION_SEND);
        TextView mailbody = (TextView)findViewById(R.id.txtMail);
        // The message/rfc822 type makes the chooser offer apps that handle email; the body is the
        // text typed into txtMail.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@contact.example" });
        i.putExtra(Intent.EXTRA_SUBJECT, "PCP Delhi feedback");
        i.putExtra(Intent.EXTRA_TEXT   , mailbody.getText() );
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Global.showToast("Email client not installed.", 1);
        }
    }
}
