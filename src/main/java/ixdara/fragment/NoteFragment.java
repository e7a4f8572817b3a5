/*
 * Shows a list of NoteRecord notes with a checkbox on each row and tracks which ones the user has
 * selected. newInstance stores the list and builds NoteAdapter before the fragment is added;
 * onCreate then inflates the layout once and attaches that adapter and a click handler, and
 * onCreateView returns that same view. Each click flips a row's checkbox and keeps three things in
 * step: the record's hasCheck flag, the note text in selnote and the row position in selnum.
 * InvoleBiji preloads a selection from positions the caller already has.
 */
package ixdara.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;

import java.util.ArrayList;
import java.util.List;

import ixdara.myclass.NoteRecord;

public class NoteFragment extends Fragment {

    private List<NoteRecord> nlist;
    private NoteAdapter nadapter;
    public ListView listview;
    private Context context;
    private View curview;
    public NotelistItemClickListener mListener;
    /**
     * selnote and selnum hold the same selection twice, as note text and as row position, and are
     * changed together.
     */
    public List<String> selnote = new ArrayList<String>();//存储选中的笔记
    public ArrayList<Integer> selnum = new ArrayList<Integer>();

    public static NoteFragment newInstance(List<NoteRecord> notes, Context context) {
        NoteFragment noteFragment = new NoteFragment();
        noteFragment.setNotelist(notes, context);
        return noteFragment;
    }

    /**
     * Each position must be a valid index into nlist, so setNotelist must have run first. The
     * caller's list becomes selnum itself, so later clicks add to and remove from that same list;
     * selnote is appended to, not reset.
     */
    public void InvoleBiji(ArrayList<Integer> selected) {
        this.selnum = selected;
        for (int i : selnum) {
            nlist.get(i).setHasCheck(true);
            selnote.add(nlist.get(i).getNote());
        }
        System.out.println(selected.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Built here rather than in onCreateView, so the view already exists when onCreateView
        // runs and is returned as it is.
        curview = inflater.inflate(R.layout.fragment_note, (ViewGroup) getActivity().findViewById(R.id.listfragment), false);
        listview = (ListView) curview.findViewById(R.id.notelist);
        // nadapter is only set by setNotelist; a fragment made without it gets a list with no
        // adapter.
        if (nadapter != null) {
            listview.setAdapter(nadapter);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CheckBox cb = (CheckBox) v.findViewById(R.id.childcb);
                // A row click toggles the box directly, then reads its new state back as the
                // selection value.
                cb.setChecked(!cb.isChecked());
                Boolean hascheck = cb.isChecked();
                // Written to the record so getView restores the right state when the row view is
                // reused.
                nlist.get(position).setHasCheck(hascheck);
                String note = nlist.get(position).getNote();
                if (hascheck) {
                    selnote.add(note);
                    selnum.add(position);
                } else {
                    selnote.remove(note);
                    System.out.println("curposition--->" + position);
                    // Boxed so the Integer is removed as a value; remove(int) would treat position
                    // as an index into selnum.
                    selnum.remove(new Integer(position));
                }
                System.out.println("notechange---:>" + selnum.toString());
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return curview;
    }

    public void setNotelist(List<NoteRecord> notes, Context ctx) {
        nlist = notes;
        context = ctx;
        nadapter = new NoteAdapter(nlist, ctx);
    }

    public class NoteAdapter extends BaseAdapter {
        private List<NoteRecord> datalist;
        private Context mContext;

        public NoteAdapter(List<NoteRecord> notes, Context context) {
            this.datalist = notes;
            this.mContext = context;
        }

        public int getCount() {
            return datalist.size();
        }

        public Object getItem(int position) {
            return datalist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child, null);
                viewHolder.tvtitle = (TextView) convertView.findViewById(R.id.childname);
                viewHolder.cbCheck = (CheckBox) convertView.findViewById(R.id.childcb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.cbCheck.setVisibility(View.VISIBLE);
            // Rows are recycled through convertView, so the check state is set from the record on
            // every call; otherwise a reused row would keep the previous row's state.
            viewHolder.cbCheck.setChecked(datalist.get(position).getHasCheck());
            viewHolder.tvtitle.setText(datalist.get(position).getNote());
            return convertView;
        }

        class ViewHolder {
            TextView tvtitle;
            CheckBox cbCheck;
        }
    }

    /*
 * Activities containing this fragment must implement its callbacks.
 */
    public interface NotelistItemClickListener {
        public void OnNotelistItemClickListener(String changedNote, Boolean isselected);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mListener = (NotelistItemClickListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name so the failure says which host lacks the
            // interface.
            throw new ClassCastException(activity.toString() + " must implement NotelistItemClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        mListener = null;
    }

}
