/*
 * Loads one category's group pictures for ContentActivity and shows them in its list. onPreExecute
 * swaps the load-more control for a progress indicator and sets the activity flag to 1.
 * doInBackground reads the category id from params[0] and calls parseNewsJSON, which fetches
 * pictures through the shared Api and stores a copy in the activity's newsLeft. onPostExecute
 * reads that list back from newsLeft, binds it to the list adapter, restores the controls and
 * resets the flag to 0.
 */
package com.drabetro.picture;

import android.view.View;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.GroupPic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentFootTask extends TaskBase{
        public ContentActivity contentActivity;
        DrabeTro app;
        /**
         * Holds the latest Api result; it stays as it was, null on a first run, when the request
         * throws.
         */
        private List<GroupPic> groupPiclist; 
        private Api api;
        public ContentFootTask(ContentActivity contentActivity){
        	this.contentActivity=contentActivity;
            app=(DrabeTro)contentActivity.getApplicationContext();
            api=DrabeTro.getApi();
        }
  		@Override
  		protected List<Map<String, Object>> doInBackground(String... params) {
  			try {
  				// params[0] must be a decimal integer string; a non-numeric value throws
  				// NumberFormatException, which the IOException catch does not cover.
  				parseNewsJSON(Integer.valueOf(params[0]));
  			} catch (IOException e1) {
  				e1.printStackTrace();
  			}
  			// The result is always null because the data travels through contentActivity.newsLeft
  			// instead.
  			return null;
  		}
  		@Override
  		protected void onPostExecute(List<Map<String, Object>> result) {
  			
              if(contentActivity.newsLeft!=null &&  contentActivity.newsLeft.getGroupPic()!=null){
            	  // The adapter is created once and then reused; later loads only swap its list
            	  // through setList.
            	  if(contentActivity.listAdapter == null){
            		  contentActivity.listAdapter = new InfosListAdapter(contentActivity , contentActivity.newsLeft.getGroupPic());
            	  }
                  contentActivity.listAdapter.setList(contentActivity.newsLeft.getGroupPic());
                  contentActivity.listAdapter.notifyDataSetChanged();
                  contentActivity.newsListLayout.setAdapter(contentActivity.listAdapter);
              }
              // Runs whatever the fetch outcome, so the load-more control always comes back and
              // the flag returns to 0.
              contentActivity.newsButtonPro.setVisibility(View.INVISIBLE);
              contentActivity.newsLoadMore.setVisibility(View.VISIBLE);
              contentActivity.setFlag(0);
  		}
  		@Override
  		protected void onPreExecute() {
  			
  			contentActivity.newsLoadMore.setVisibility(View.INVISIBLE);
  			contentActivity.newsButtonPro.setVisibility(View.VISIBLE);
  			// The flag stays 1 while the load runs, until onPostExecute sets it back to 0.
  			contentActivity.setFlag(1);
  		}

  		public void parseNewsJSON(int catid) throws IOException {
  			
  			// Without a connection nothing is fetched and newsLeft keeps its previous list.
  			if( contentActivity.checkConnection()){
  				try {
    	            groupPiclist=api.requestGroupPics(contentActivity, catid, "");
  				}catch (VerifyErrorException e) {
  					e.printStackTrace();
  				} catch (ApiException e) {
  					e.printStackTrace();
  				} catch (UpdateException e) {
  					e.printStackTrace();
  				} catch(Exception e){
  					e.printStackTrace();
  					// Only this generic catch returns early; the three specific exceptions fall
  					// through to the copy, where a null groupPiclist throws NullPointerException
  					// and is caught below.
  					return;
  				}
  				try{
  				  // The items are copied into a new list, so newsLeft does not hold the same list
  				  // instance the Api returned.
  				  List<GroupPic> subList=new ArrayList<GroupPic>();
  				  for (int i=0; i<groupPiclist.size(); i++) {
  					subList.add(groupPiclist.get(i));
  				  }
  				  contentActivity.newsLeft.setGroupPic(subList);
  				}catch(Exception e){
  				e.printStackTrace();
  				}
  			} 

    	}

}
