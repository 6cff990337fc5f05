/*
 * Lists the subscription packs and subscribes the stored number to the pack that is tapped.
 * PacksThread fetches and parses the scheme list into packs and posts to packs_handler, which
 * shows one two-line row per pack. A tap starts a SubscribeThread for that pack; its reply text
 * passes through reply to sub_handler, which shows it in a text view and a toast. packs and reply
 * are shared between the threads and the handlers, and each is written before its message is sent.
 * One spinner serves both requests.
 */
package com.obdafen.bdflixlive.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.bean.SubJson;
import com.obdafen.bdflixlive.bean.SubProduct;
import com.obdafen.bdflixlive.json.GetJSONObject;
import com.obdafen.bdflixlive.json.SubJsonReader;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.HTTPGateway;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The packs of SUBSCHEMES; a tap subscribes the signed-in number to that pack and shows the reply.
 */
public class SubscriptionFragment extends Fragment {
    /**
     * Null until PacksThread succeeds. The rows are built from this list in the same order, so a
     * row position indexes it.
     */
    private List<SubProduct> packs;
    /**
     * Holds the latest subscribe reply; null means no usable answer arrived.
     */
    private String reply;
    private ListView listView;
    private TextView replyText;
    private ProgressBar splashbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        getActivity().setTitle(R.string.subscription_title);
        listView = (ListView) view.findViewById(R.id.sub_list);
        replyText = (TextView) view.findViewById(R.id.sub_reply);
        splashbar = (ProgressBar) view.findViewById(R.id.subProgress);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each tap starts its own thread, so several taps send several requests and the
                // last reply to arrive is the one left on screen.
                splashbar.setVisibility(View.VISIBLE);
                // packs can't be null here, because rows exist only after packs_handler built them
                // from it.
                new SubscribeThread(packs.get(position).getPack()).start();
            }
        });
        new PacksThread().start();
        return view;
    }

    Handler packs_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            splashbar.setVisibility(View.GONE);
            if (packs == null || getActivity() == null) {
                return;
            }
            List<String> rows = new ArrayList<String>();
            for (SubProduct pack : packs) {
                // Name and text go on two lines of one row; a pack named Weekly with text "7 days"
                // shows as Weekly above "7 days".
                rows.add(pack.getName() + "\n" + pack.getText());
            }
            listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }
    };

    Handler sub_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            splashbar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            // Any missing answer, whether from a network failure or an empty list, is shown as the
            // connection message.
            String text = reply != null ? reply : "No Internet Connection, Please Try Again Later";
            replyText.setText(text);
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    };

    public class PacksThread extends Thread {
        @Override
        public void run() {
            try {
                // A network or parse error leaves packs null, and the handler then shows no list.
                packs = SubJsonReader.getSubProducts(GetJSONObject.getJSONObject2(HTTPGateway.SUBSCHEMES));
            } catch (Exception e) {
                Log.d("TAG", "Error in PacksThread");
            }
            // The message is sent even after an error, so the spinner is still hidden.
            packs_handler.sendEmptyMessage(0);
        }
    }

    public class SubscribeThread extends Thread {
        private final String pack;

        SubscribeThread(String pack) {
            this.pack = pack;
        }

        @Override
        public void run() {
            List<SubJson> answer = HTTPGateway.getSubCredential(
                    ServerUtilities.requestForSubscription(CheckUserInfo.getUserMsisdn(), pack));
            // Only the first entry's response is used; a null or empty list gives null.
            reply = answer == null || answer.isEmpty() ? null : answer.get(0).getResponse();
            sub_handler.sendEmptyMessage(0);
        }
    }
}
