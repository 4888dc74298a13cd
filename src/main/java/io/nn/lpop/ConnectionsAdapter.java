/*
 * Shows saved login connections as cards, each with a name, server address, DNS title, expiry,
 * default-profile marker and type icon. The real address is swapped for a fixed mask in several
 * cases: the adapter was built for auto-login, the remote config's app mode is one of three
 * activation modes, or the connection uses a MAC key or device activation code. The remote config
 * comes from the application object and is read once per adapter. Tap and long tap go to the
 * optional listener with the holder's absolute adapter position, read at the moment of the click.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.logins.LoginPortalFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ConnectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "ConnectionsAdapter";
    public static final float ZOOM_NORMAL = 1.0f;
    public static final float ZOOM_FOCUSED = 1.07f;
    public List<ConnectionInfoModel> connections;
    public LayoutInflater inflater;
    public ConnectionsListener listener;
    public SimpleDateFormat dateFormat;
    public Context context;
    public boolean isFromAutoLogin = false;

    /**
     * Every bind reads the app mode and the portal-login check from this reference. It is assigned
     * here and again in the constructor.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    public ConnectionsAdapter(Context context, List<ConnectionInfoModel> connections,
                              ConnectionsListener listener, boolean isFromAutoLogin) {
        this.context = context;
        this.connections = connections;
        this.listener = listener;
        this.isFromAutoLogin = isFromAutoLogin;
        inflater = LayoutInflater.from(context);
        this.dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        remoteConfig = MyApplication.getRemoteConfig();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ConnectionViewHolder) {
            final ConnectionViewHolder viewHolder = (ConnectionViewHolder) holder;
            // The model is found through the holder's absolute adapter position instead of the
            // position argument.
            final ConnectionInfoModel connection = connections.get(holder.getAbsoluteAdapterPosition());

            viewHolder.nameText.setText(connection.getFriendly_name());
            // A connection named "IPTV Service", in any letter case, hides its address, while
            // other names show the domain url. The mask step below can still make the field
            // visible again.
            if(connection.getFriendly_name()!=null && connection.getFriendly_name().equalsIgnoreCase("IPTV Service")){
                viewHolder.urlText.setVisibility(View.GONE);
            }else{
                viewHolder.urlText.setVisibility(View.VISIBLE);
                viewHolder.urlText.setText(connection.getDomain_url());
            }

            // Mask the server address for auto-login, activation and MAC key connections
            if (isFromAutoLogin ||  (remoteConfig.getApp_mode() != null && (remoteConfig.getApp_mode().equalsIgnoreCase("Activate") || remoteConfig.getApp_mode().equalsIgnoreCase("WinPlusActivate") || remoteConfig.getApp_mode().equalsIgnoreCase("MacKey"))) || connection.isMacKey() || connection.hasDeviceActiveCode()) {
                viewHolder.urlText.setText("http://******.***");
                viewHolder.urlText.setVisibility(View.VISIBLE);
                viewHolder.dnsTitleText.setVisibility(View.VISIBLE);
                // An empty DNS title hides the field and clears its text, so a recycled card keeps
                // no title from another connection.
                if (!connection.getXstreamDNSTitle().isEmpty()) {
                    viewHolder.dnsTitleText.setVisibility(View.VISIBLE);
                    viewHolder.dnsTitleText.setText(connection.getXstreamDNSTitle());
                    viewHolder.dnsTitleText.setSelected(true);
                } else {
                    viewHolder.dnsTitleText.setVisibility(View.GONE);
                    viewHolder.dnsTitleText.setText("");
                }
            } else {
                viewHolder.dnsTitleText.setVisibility(View.GONE);
            }

            viewHolder.expireDateText.setSelected(true);
            // The expire date is treated as seconds and multiplied by 1000 for formatting, so
            // 86400 becomes 86,400,000 ms. Both -1 and 0 mean no limit and show "Unlimited".
            if(connection.getExpire_date() != -1 && connection.getExpire_date() !=0){
                viewHolder.expireDateText.setVisibility(View.VISIBLE);
                viewHolder.expireDateText.setText(String.format(context.getString(R.string.expire_date_s), UtilMethods.formatDate(connection.getExpire_date()*1000, "dd MMM yyyy")));
            }else{
                // The expiry field is visible in both branches, so only its text differs.
                viewHolder.expireDateText.setVisibility(View.VISIBLE);
                viewHolder.expireDateText.setText(String.format(context.getString(R.string.expire_date_s), "Unlimited"));
            }

            // The default marker appears only when the remote config selects portal login and the
            // connection is flagged as the default profile.
            if (LoginPortalFragment.isPortalLogin(remoteConfig) && connection.isIs_default_login_profile()) {
                viewHolder.defaultConnectionView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.defaultConnectionView.setVisibility(View.GONE);
            }

            // A type of "playlist", in any case, gets the M3U icon and every other type gets the
            // xstream icon. The MAC-key check right after replaces either one.
            if (connection.getType().equalsIgnoreCase("playlist")) {
                viewHolder.mediaImage.setImageResource(R.drawable.ic_m3u_playlist_svg);
            }else{
                viewHolder.mediaImage.setImageResource(R.drawable.ic_xstream_playlist_svg);
            }

            if (connection.isMacKey()){
                viewHolder.mediaImage.setImageResource(R.drawable.ic_login_with_mac);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it reflects moves made since
                    // the bind.
                    if (listener != null)
                        listener.onItemClick(viewHolder, holder.getAbsoluteAdapterPosition());
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is consumed only when a listener exists. Returning false
                    // otherwise leaves the event to the default handling.
                    if (listener != null) {
                        listener.onItemLongClick(viewHolder, holder.getAbsoluteAdapterPosition());
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_connections, parent, false);

        return new ConnectionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return connections.size();
    }

    /**
     * Callbacks for tap and long tap. Both receive the holder and its absolute adapter position at
     * the time of the event.
     */
    public interface ConnectionsListener {
        public void onItemClick(ConnectionViewHolder holder, int position);

        public void onItemLongClick(ConnectionViewHolder holder, int position);
    }

    /**
     * Looks up the seven child views of the connection card once per inflated card, and each bind
     * reuses them.
     */
    public class ConnectionViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mediaImage;
        public final LinearLayout bottomLayout;
        public final TextView nameText;
        public final TextView expireDateText;
        public final TextView urlText;
        public final TextView defaultConnectionView;
        public final TextView dnsTitleText;

        public ConnectionViewHolder(View itemView) {
            super(itemView);
            mediaImage = itemView.findViewById(R.id.media_image);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            nameText = itemView.findViewById(R.id.text_name);
            expireDateText = itemView.findViewById(R.id.text_expire_date);
            urlText = itemView.findViewById(R.id.text_url);
            defaultConnectionView = itemView.findViewById(R.id.txt_default_connection_view);
            dnsTitleText = itemView.findViewById(R.id.txtDnsTitle);

        }

    }
}
