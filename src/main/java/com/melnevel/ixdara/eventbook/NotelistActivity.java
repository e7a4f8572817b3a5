/*
 * Lets the user pick notes from four lists, each shown by its own NoteFragment built from a
 * string-array resource, with a radio group choosing which fragment fills the list container. On
 * every start, selections passed in the launching intent under selnum1 to selnum4 are pushed back
 * into the matching fragments. The OK button reads each fragment's selnote and selnum, puts only
 * the non-empty ones into a result bundle and finishes with result code 1994, while Cancel
 * finishes without setting a result. Item clicks reported by the fragments also feed a separate
 * title list, which is only printed.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import ixdara.fragment.NoteFragment;
import ixdara.myclass.NoteRecord;

/**
 * Fields are shared between initview, which fills them, and the click and check callbacks, which
 * read them later.
 */
public class NotelistActivity extends Activity implements RadioGroup.OnCheckedChangeListener,NoteFragment.NotelistItemClickListener{
	public RadioGroup rg;
	public Button btcancel,btok;
	public List<Fragment> fragmentlist;
	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	public NoteFragment nf1,nf2,nf3,nf4;
	public List<String> notelist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notelist);
		initview();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initdata();
	}
	private void initview() {
		fragmentlist = new ArrayList<Fragment>();
		notelist = new ArrayList<String>();
		rg=(RadioGroup) findViewById(R.id.radiogroup);
		// Both initfragment and the fragmentManager assignment must come before rg.check below,
		// because checking rbt1 fires onCheckedChanged, which indexes fragmentlist and calls
		// ReplaceFragment on fragmentManager.
		initfragment();
		fragmentManager=getFragmentManager();
		rg.setOnCheckedChangeListener(this);
		rg.check(R.id.rbt1);
		btcancel=(Button) findViewById(R.id.btnlcancel);
		btok=(Button) findViewById(R.id.btnlok);
		btcancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// The text is handled in bracketed form such as "[a, b]", which becomes "[a、b]"
				// here and "a、b" after the substring below. A length of 2 or less, as with "[]",
				// counts as nothing selected, so neither key for that list is put.
				String biji1 = nf1.selnote.toString().replace(", ", "、");
				if (biji1.length()>2) {
					b.putString("biji1", biji1.substring(1, biji1.length()-1));
					b.putIntegerArrayList("selnum1", nf1.selnum);
				}
				String biji2 = nf2.selnote.toString().replace(", ", "、");
				if (biji2.length()>2) {
					b.putString("biji2", biji2.substring(1, biji2.length()-1));
					b.putIntegerArrayList("selnum2", nf2.selnum);
				}
				String biji3 = nf3.selnote.toString().replace(", ", "、");
				if (biji3.length()>2) {
					b.putString("biji3", biji3.substring(1, biji3.length()-1));
					b.putIntegerArrayList("selnum3", nf3.selnum);
				}
				String biji4 = nf4.selnote.toString().replace(", ", "、");
				if (biji4.length()>2) {
					b.putString("biji4", biji4.substring(1, biji4.length()-1));
					b.putIntegerArrayList("selnum4", nf4.selnum);
				}
				Intent i = new Intent();
				i.putExtras(b);
				// For each list, the caller gets biji and selnum keys only when that list had a
				// selection, so missing keys mean an empty choice.
				setResult(1994, i);
				finish();
				
			}
		});
		
	}
	/**
	 * Runs from onStart, so the selections in the intent are applied again each time the activity
	 * comes back to the foreground.
	 */
	private void initdata() {
		Intent i = getIntent();
		ArrayList<Integer> selnum1 = i.getIntegerArrayListExtra("selnum1");
		ArrayList<Integer> selnum2 = i.getIntegerArrayListExtra("selnum2");
		ArrayList<Integer> selnum3 = i.getIntegerArrayListExtra("selnum3");
		ArrayList<Integer> selnum4 = i.getIntegerArrayListExtra("selnum4");
		if (selnum1!=null) {
			// nf1 is the fragment shown first, since initview checks rbt1, and its adapter is
			// refreshed here after the selections are applied.
			nf1.InvoleBiji(selnum1);
			((NoteFragment.NoteAdapter)nf1.listview.getAdapter()).notifyDataSetChanged();
			
		}
		if (selnum2!=null) {
			nf2.InvoleBiji(selnum2);
		}
		if (selnum3!=null) {
			nf3.InvoleBiji(selnum3);
		}
		if (selnum4!=null) {
			nf4.InvoleBiji(selnum4);
		}
	}

	/**
	 * Each fragment gets this activity as its click listener. The order nf1 to nf4 matches indexes
	 * 0 to 3 used in onCheckedChanged.
	 */
	private void initfragment() {
		fragmentlist.add(nf1 = NoteFragment.newInstance(FillListData(getResources().getStringArray(R.array.ls_notes_1)), this));
		fragmentlist.add(nf2 = NoteFragment.newInstance(FillListData(getResources().getStringArray(R.array.ls_notes_2)), this));
		fragmentlist.add(nf3 = NoteFragment.newInstance(FillListData(getResources().getStringArray(R.array.ls_notes_3)), this));
		fragmentlist.add(nf4 = NoteFragment.newInstance(FillListData(getResources().getStringArray(R.array.ls_notes_4)), this));
	}
    //按事件切换fragment
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to its fragment; any other id only prints a line and leaves the
		// container unchanged.
		switch (checkedId) {
		case R.id.rbt1:
			ReplaceFragment(fragmentlist.get(0));
			break;
		case R.id.rbt2:
			ReplaceFragment(fragmentlist.get(1));
			break;
		case R.id.rbt3:
			ReplaceFragment(fragmentlist.get(2));
			break;
		case R.id.rbt4:
			ReplaceFragment(fragmentlist.get(3));
			break;

		default:
			System.out.println("default");
			break;
		}
		
	}
	/**
	 * A new transaction is started on every call and swaps whatever fragment currently sits in the
	 * listfragment container.
	 */
	public void ReplaceFragment(Fragment f){
		fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.listfragment, f);
		fragmentTransaction.commit();
		
	}
	
	/**
	 * Makes one NoteRecord per string, keeping the resource order; an empty array gives an empty
	 * list.
	 */
	private List<NoteRecord> FillListData(String[] datastring){
		List<NoteRecord> datalist = new ArrayList<NoteRecord>();
		for (String t : datastring) {
			NoteRecord nr = new NoteRecord(t);
			datalist.add(nr);
		}
		return datalist;
	}


	@Override
	public void OnNotelistItemClickListener(String title, Boolean hasCheck) {
		if (hasCheck) {
			notelist.add(title);
		}else {
			notelist.remove(title);
		}
		System.out.println("notechange---:>"+notelist.toString());
	}
}
