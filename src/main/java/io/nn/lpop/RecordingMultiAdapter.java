/*
 * Shows a reminder screen as a vertical list whose rows are whole sections: each entry in the item
 * list has a view type, and that type picks which of five caller-supplied reminder lists its
 * section shows. Each section fills itself once, when it is created, building its own inner grid
 * and ReminderAdapter from the matching list. Clicking a reminder opens a popup offering delete or
 * close. A confirmed delete removes the entry from the shared list, refreshes the inner adapter,
 * deletes the row from the database, cancels its alarm and then notifies the caller's listener.
 * The five lists are held by reference, so removals here also change the lists the caller passed
 * in.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.ViewWrapper;
import com.ixsalin.iptv.android.services.MyIntentService;

import java.util.ArrayList;
import java.util.List;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;

/**
 * Outer adapter: one holder per section row, not per reminder. The inner reminder rows live in
 * each section's own grid and adapter.
 */
public class RecordingMultiAdapter extends RecyclerView.Adapter {
    public static final String TAG = "RecordingMultiAdapter";
    /**
     * Drives both the row count and, through each entry's view type, which section a row becomes.
     */
    public ArrayList<BaseFakeModel> items;

    public ConnectionInfoModel connectionInfo;
    public int limit=150;
    /**
     * Kept as the caller's own list objects, not copies, so the inner adapters and the delete path
     * work on the same lists the caller holds.
     */
    public List<LiveChannelModelforsc> endedList,futureList,todayList,tomorrowList,currentList;

    public Context context;

    /**
     * Called after a confirmed delete so the owner can react, for example by rebuilding the
     * section rows. It may be null, and the delete path checks for that.
     */
    public OnDataChangedListener listener;

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Screen size in pixels, measured once in the constructor.
     */
    public int screenWidth,screenHeight;

    public RecordingMultiAdapter(ConnectionInfoModel connectionInfo, ArrayList<BaseFakeModel> items,
                                 List<LiveChannelModelforsc> endedList,
                                 List<LiveChannelModelforsc> futureList,
                                 List<LiveChannelModelforsc> todayList,
                                 List<LiveChannelModelforsc> tomorrowList,
                                 List<LiveChannelModelforsc> currentList,Context context,OnDataChangedListener listener){
        this.connectionInfo = connectionInfo;
        this.items=items;

        this.endedList=endedList;
        this.futureList=futureList;
        this.todayList=todayList;
        this.tomorrowList=tomorrowList;
        this.currentList=currentList;

        this.context=context;
        this.listener=listener;

        // The context must be an Activity, because the cast below throws a ClassCastException for
        // any other context, such as an application context.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        System.out.println("window height"+screenHeight);
        screenWidth = displayMetrics.widthPixels;

    }
    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: "+items.size());
        return items.size();
    }

    /**
     * The type returned here is what onCreateViewHolder receives. Values 99 to 103 build the five
     * known sections, and any other value yields an empty frame.
     */
    @Override
    public int getItemViewType(int position) {
        Log.e(TAG, "getItemViewType:qqq "+items.get(position).getViewType() );
        Log.e(TAG, "getItemViewType:aaa "+position );
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {

        // The cast holds for holders made by onCreateViewHolder, which wraps a
        // RecordingSectionView.
        RecordingSectionView sectionView = (RecordingSectionView) holder.itemView;
        Log.e(TAG, "onBindViewHolder: listPosition"+listPosition);

        if(holder.getItemViewType()==333){
        }else if(holder.getItemViewType()==200){
        }

    }

    /**
     * Each new holder builds its section content in the view's constructor, from the lists as they
     * stand at that moment.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return  new ViewWrapper<>(new RecordingSectionView(context,viewType));

    }

    /**
     * One section row: a title, a count, an inner grid of reminders and a text shown when there is
     * nothing to list. It also owns the popup and the inner adapter for that section.
     */
    public class RecordingSectionView extends FrameLayout {



        public LinearLayout dashboardContainer;
        public TextView titleView, countView;
        public VerticalGridView recyclerView;
        public TextView emptyView;

        /**
         * Assigned in the constructor before any click can happen, so the item callbacks read this
         * field and always get the adapter for this section.
         */
        public ReminderAdapter adapter;
        /**
         * At most one popup per section is kept here, so showPopup can close the previous popup
         * before opening another.
         */
        public PopupWindow popupWindow;
        /**
         * Updated from the grid's selection callback. It tracks the focused row, which may not be
         * the row that was clicked.
         */
        public int selectedPosition;

        public RecordingSectionView(Context context, int viewType) {
            super(context);

            // Cases 99 to 103 all inflate the same layout and differ only in the source list, the
            // title, the empty-state text and which callbacks are wired.
            switch (viewType) {
                case 99: { // currently running reminders
                    View.inflate(context, R.layout.layoutrecording, this);
                    dashboardContainer = findViewById(R.id.rcldashvoardvideos);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    recyclerView = findViewById(R.id.recyclerView);
                    emptyView = findViewById(R.id.text_no_data);

                    // The count is the list size followed directly by the resource text, with no
                    // separator added in code. With 3 reminders the label is "3" followed by that
                    // text.
                    countView.setText((currentList.size()+ RecordingMultiAdapter.this.context.getResources().getString(R.string.reminders)));
                    titleView.setText(RecordingMultiAdapter.this.context.getResources().getString(R.string.currently_running_reminder));

                    // A null or empty list shows the empty-state message and hides the grid
                    // instead of building an adapter.
                    if (currentList != null && !currentList.isEmpty()) {

                        emptyView.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                        // The click callback passes this holder's item view as the popup anchor,
                        // together with the list and position, so a delete acts on this section's
                        // list.
                        adapter = new ReminderAdapter(RecordingMultiAdapter.this.context, currentList, new ReminderAdapter.OnReminderItemListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc reminder = currentList.get(position);
                                final View view = ((ReminderAdapter.ReminderItemHolder) holder).itemView;
                                if (view != null) {
                                    // Pass the View to showPopup()
                                    showPopup(view,currentList,position,RecordingSectionView.this.adapter);
                                }
                            }

                            @Override
                            public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
                                // This is the only section that links a long press to opening the
                                // channel. In the other sections the long-press bodies are empty.
                                openChannel(currentList,holder,position);
                            }
                        });
                        // Records the grid's focused position in selectedPosition after letting
                        // the base listener run.
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {

                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                RecordingSectionView.this.selectedPosition = position;
                            }
                        });
                        // A plain vertical LinearLayoutManager replaces the grid's own layout
                        // manager, and it is set before the adapter is attached.
                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        recyclerView.setAdapter(adapter);

                    } else {
                        emptyView.setVisibility(VISIBLE);
                        emptyView.setText(RecordingMultiAdapter.this.context.getResources().getString(R.string.no_reminder_found_for_current));
                        recyclerView.setVisibility(GONE);
                    }
                    break;
                }
                case 100: { // today
                    View.inflate(context, R.layout.layoutrecording, this);
                    dashboardContainer = findViewById(R.id.rcldashvoardvideos);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    recyclerView = findViewById(R.id.recyclerView);
                    emptyView = findViewById(R.id.text_no_data);

                    countView.setText( (todayList.size() + RecordingMultiAdapter.this.context.getResources().getString(R.string.reminders)));
                    // This title is a literal string rather than a resource, unlike the titles of
                    // the other sections.
                    titleView.setText("Today");

                    if (todayList != null && !todayList.isEmpty()) {

                        emptyView.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                        adapter = new ReminderAdapter(RecordingMultiAdapter.this.context, todayList, new ReminderAdapter.OnReminderItemListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc reminder = todayList.get(position);
                                final View view = ((ReminderAdapter.ReminderItemHolder) holder).itemView;
                                if (view != null) {
                                    // Pass the View to showPopup()
                                    showPopup(view,todayList,position,RecordingSectionView.this.adapter);
                                }
                            }

                            @Override
                            public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {

                            }
                        });
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {

                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                RecordingSectionView.this.selectedPosition = position;
                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        recyclerView.setAdapter(adapter);

                    } else {
                        emptyView.setVisibility(VISIBLE);
                        emptyView.setText(RecordingMultiAdapter.this.context.getResources().getString(R.string.no_reminder_found_for_today));
                        recyclerView.setVisibility(GONE);
                    }
                    break;
                }
                case 101: { // tomorrow
                    View.inflate(context, R.layout.layoutrecording, this);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);

                    // The count is set before the null or empty check, in the same way as the
                    // current and today sections.
                    countView.setText(tomorrowList.size()+RecordingMultiAdapter.this.context.getResources().getString(R.string.reminders));
                    recyclerView = findViewById(R.id.recyclerView);
                    titleView.setText(R.string.tomorrow);
                    emptyView = findViewById(R.id.text_no_data);

                    if (tomorrowList != null && !tomorrowList.isEmpty()) {

                        emptyView.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                        adapter = new ReminderAdapter(RecordingMultiAdapter.this.context, tomorrowList, new ReminderAdapter.OnReminderItemListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc reminder = tomorrowList.get(position);
                                final View view = ((ReminderAdapter.ReminderItemHolder) holder).itemView;
                                if (view != null) {
                                    // Pass the View to showPopup()
                                    showPopup(view,tomorrowList,position,RecordingSectionView.this.adapter);
                                }
                            }

                            @Override
                            public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {

                            }
                        });
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {

                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                RecordingSectionView.this.selectedPosition = position;
                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        recyclerView.setAdapter(adapter);

                    } else {
                        // The empty-state text here comes from a string resource id passed
                        // straight to setText.
                        emptyView.setVisibility(VISIBLE);recyclerView.setVisibility(GONE);
                        emptyView.setText(R.string.no_reminder_found_for_tomorrow);
                    }
                    break;
                }
                case 102: { // future
                    View.inflate(context, R.layout.layoutrecording, this);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    recyclerView = findViewById(R.id.recyclerView);
                    emptyView = findViewById(R.id.text_no_data);

                    // In the future section, the count and the title are set only when the list
                    // has entries.
                    if (futureList != null && !futureList.isEmpty()) {

                        countView.setText((futureList.size()+RecordingMultiAdapter.this.context.getResources().getString(R.string.reminders)));
                        titleView.setText("Future");

                        emptyView.setVisibility(GONE);

                        adapter = new ReminderAdapter(RecordingMultiAdapter.this.context, futureList, new ReminderAdapter.OnReminderItemListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc reminder = futureList.get(position);
                                final View view = ((ReminderAdapter.ReminderItemHolder) holder).itemView;
                                if (view != null) {
                                    // Pass the View to showPopup()
                                    showPopup(view,futureList,position,RecordingSectionView.this.adapter);
                                }
                            }

                            @Override
                            public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {

                            }
                        });
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {

                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                RecordingSectionView.this.selectedPosition = position;
                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        recyclerView.setAdapter(adapter);

                    } else {
                        // When the list is empty, this section hides its grid, title and count.
                        // The empty-state view is left untouched.
                        recyclerView.setVisibility(GONE);
                        titleView.setVisibility(GONE);
                        countView.setVisibility(GONE);
                    }

                    break;
                }
                // Lists reminders that have already ended, using the same structure as the today
                // and tomorrow sections.
                case 103: { // reminded and ended
                    View.inflate(context, R.layout.layoutrecording, this);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);

                    countView.setText(endedList.size()+RecordingMultiAdapter.this.context.getResources().getString(R.string.reminders));
                    recyclerView = findViewById(R.id.recyclerView);
                    titleView.setText(R.string.reminded_and_ended);
                    emptyView = findViewById(R.id.text_no_data);

                    if (endedList != null && !endedList.isEmpty()) {
                        emptyView.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                        adapter = new ReminderAdapter(RecordingMultiAdapter.this.context, endedList, new ReminderAdapter.OnReminderItemListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc reminder = endedList.get(position);
                                final View view = ((ReminderAdapter.ReminderItemHolder) holder).itemView;
                                if (view != null) {
                                    // Pass the View to showPopup()
                                    showPopup(view,endedList,position,RecordingSectionView.this.adapter);
                                }
                            }

                            @Override
                            public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {

                            }
                        });
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {

                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                RecordingSectionView.this.selectedPosition = position;
                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        recyclerView.setAdapter(adapter);

                    } else {
                        emptyView.setVisibility(VISIBLE);
                        emptyView.setText(R.string.no_reminder_found);
                        recyclerView.setVisibility(GONE);
                    }
                    break;
                }
                // An unknown view type inflates nothing, so the row is an empty FrameLayout.
                default:

                    break;
            }
        }

        /**
         * Builds a two-choice menu anchored to the clicked row. The list, position and adapter are
         * captured here and used later by the delete dialog.
         */
        public final void showPopup(View anchor, List<LiveChannelModelforsc> reminder, int position, ReminderAdapter adapter) {

            // Dismissing the previous popup first means a second click never leaves two popups
            // open at once.
            if(popupWindow != null) {
                popupWindow.dismiss();
            }

            // The layout is inflated with a null root because the PopupWindow, not a parent view,
            // supplies its size.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup, null);

            RecyclerView recyclerView = view.findViewById(R.id.recycler_popup);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The width comes from a dimension resource and the height wraps the content. The
            // final true makes the popup focusable, so it receives key and D-pad input while
            // shown.
            popupWindow = new PopupWindow(
                    view,
                    (int) context.getResources().getDimension(R.dimen.popup_dialog_width), // Width
                    ViewGroup.LayoutParams.WRAP_CONTENT, // Height
                    true
            );

            // Get the current item
            LiveChannelModelforsc currentItem = reminder.get(position);
            // The menu labels are the localized strings themselves. The click handler identifies
            // each action by comparing these labels.
            ArrayList<String> items = new ArrayList<>();
            items.add(context.getString(R.string.str_delete));
            items.add(context.getString(R.string.popup_close));

            PopupListAdapter popupAdapter = new PopupListAdapter(context, items, new PopupListAdapter.OnPopupItemClickListener() {
                @Override
                public void onItemClick(PopupListAdapter.PopupViewHolder holder, int actPosition) {

                    // Only the delete label leads on to the confirmation dialog. The close label
                    // just falls through to the dismiss below.
                    if(items.get(actPosition).equals(context.getString(R.string.str_delete))){
                        showDeleteDialog("",reminder,position,adapter);
                    }

                    // Every choice closes the popup, including delete, whose confirmation dialog
                    // then shows on its own.
                    popupWindow.dismiss();
                }
            });

            recyclerView.setAdapter(popupAdapter);

            if(popupWindow!=null && anchor!=null){
                // The offsets move the popup right by half the anchor width and up by the anchor
                // height, so its top lines up with the row's top instead of sitting below it. For
                // a 400 by 80 pixel row, the offsets are +200 and -80.
                popupWindow.showAsDropDown(anchor, anchor.getWidth()/2,-anchor.getHeight());
            }
        }

        /**
         * Removes the reminder in two steps: the database row is deleted in the background first,
         * then the alarm is cancelled and a toast is shown. A null reminder does nothing.
         */
        @SuppressLint("StaticFieldLeak")
        public final void cancelReminder(LiveChannelModelforsc reminder) {
            if(reminder!=null) {
                // The anonymous task keeps references to this view and its context until it
                // finishes. The lint warning about that is suppressed above.
                new BackgroundTask<Void, Void>() {
                    @Override
                    public void onPostExecute(Void unused) {
                        super.onPostExecute(unused);
                        AlarmManager alarmManager =
                                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(context, MyIntentService.class);
                        PendingIntent pendingIntent = null;
                        // From Android 12 onward, a PendingIntent must state whether it is
                        // mutable, so that branch passes FLAG_MUTABLE. Older versions use
                        // FLAG_UPDATE_CURRENT.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Log.e(TAG, "newNotification if....: ");
                            // The request code is the uid cast to int, which keeps only the low 32
                            // bits: a uid of 4294967297 becomes 1. AlarmManager.cancel removes
                            // only alarms whose PendingIntent matches this one in request code and
                            // intent.
                            pendingIntent =
                                    PendingIntent.getBroadcast(context, (int) reminder.getUid(),
                                            intent, PendingIntent.FLAG_MUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getBroadcast(context, (int) reminder.getUid(),
                                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        // The cancel is guarded by this null check, so it runs only when a
                        // PendingIntent was actually obtained.
                        if (pendingIntent != null) {
                            alarmManager.cancel(pendingIntent);
                        }

                        // The toast text is a hard-coded English string and is shown whether or
                        // not an alarm matched.
                        Toast.makeText(context, "Reminder Removed Successfully", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public Void doInBackground(Void... voids) {
                        // Runs off the calling thread, and the alarm cancel above waits until this
                        // delete has returned.
                        AppDatabase.getInstance(context).deleteReminder(reminder.getUid());
                        return null;
                    }
                }.execute();
            }
        }
        /**
         * Starts RemainderTVActivity for the chosen reminder, passing the connection info, the
         * group name "all", the media type and the reminder itself as extras. The holder argument
         * is not read.
         */
        public final void openChannel(List<LiveChannelModelforsc> reminders, RecyclerView.ViewHolder holder, int position) {

            LiveChannelModelforsc reminder=reminders.get(position);

            Intent intent=new Intent(context,RemainderTVActivity.class);
            intent.putExtra("connectionInfoModel",connectionInfo);
            intent.putExtra("currentlySelectedGroupName","all");

            intent.putExtra("media_type","live_fullscreen");
            intent.putExtra("currentPlayingChannel",reminder);

            context.startActivity(intent);
        }

        /**
         * Wraps the delete in a confirmation. Nothing is removed unless the user confirms.
         */
        public final void showDeleteDialog(String title, List<LiveChannelModelforsc> reminders, int position, ReminderAdapter adapter) {
            DialogUtils.showConfirm(context, title, new ConfirmDialog.DialogCallback() {
                @Override
                public void onConfirm(Dialog dialog) {

                    // The reminder is read before the list entry is removed, so cancelReminder
                    // still gets the object after its slot is gone.
                    LiveChannelModelforsc reminder = reminders.get(position);
                    if(adapter!=null) {
                        // The list is changed only when an adapter was passed in. The removal and
                        // notifyDataSetChanged happen together, so the grid never shows a position
                        // the list no longer has.
                        reminders.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    // Cancellation runs even when the adapter is null, so the database row and the
                    // alarm are removed in either case.
                    cancelReminder(reminder);

                    // The owner is told after the local list has changed, so it sees the list with
                    // the entry already removed.
                    if(listener!=null){
                        listener.onDataChanged();
                    }
                    if(reminders.size() == 0){

                    }else{ }
                }
            });
        }

    }


}
