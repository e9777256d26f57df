/*
 * Shows a content item's images as swipeable full-size pages. This happens only when online;
 * offline it shows a toast and closes. In `onCreate` the item is looked up from the "external_id"
 * extra and marked viewed, and one image URL is built per element. `TouchImageAdapter` then loads
 * each page's bitmap asynchronously through the shared `ImageLoader` and frees that bitmap when
 * the pager discards the page. The options menu hides most entries and keeps a favorite toggle
 * that updates and saves the content.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.services.ActionbarService;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.core.widgets.BaseImageView;
import br.com.taldera.monetize.whitelabel.core.widgets.CustomViewPager;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Element;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.services.FavoriteService;
import br.com.taldera.monetize.whitelabel.sdk.utils.NetworkUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ViewImageListActivity extends ActionBarActivity {

	private static final String TAG = "TAG." + ViewImageListActivity.class.getSimpleName();
	CustomViewPager pager;
    /**
     * Shared singleton loader used by every page.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Enables disc caching and EXIF-based orientation.
     */
    DisplayImageOptions options;
    ArrayList<String> urlsFull;
    /**
     * `instantiateItem` reads this field, so it must be set before the pager creates its first
     * page.
     */
    LayoutInflater inflater;
    String accessKey;
    Content content;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_image_list);
		// Offline, none of the fields below are set and the activity finishes, so `content` stays
		// null.
		if(NetworkUtils.isOnline(this)){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
			options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
			SharedPreferences prefs = getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
			accessKey = prefs.getString(Config.ACCESS_KEY.getValue(), null);
			String externalId = getIntent().getExtras().getString("external_id");
			content = ContentService.findByExternalId(externalId);
			ActionbarService.actionBarSetup(this, false, content.getTitle());
			ContentService.setViewed(content);
			// Needs both `content` and `accessKey`, so it runs after they are loaded.
			prepareUrls();
			pager = (CustomViewPager) findViewById(R.id.pager);
			// The page count comes from `urlsFull`, built just above.
			pager.setAdapter(new TouchImageAdapter());
			inflater = getLayoutInflater();
		}else{
			Toast.makeText(this, R.string.lb_offline_text2, Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
    
    private void prepareUrls() {
    	urlsFull = new ArrayList<String>();
    	String imageUrlFull;
		// Null elements give an empty list and therefore zero pages.
		if(content.getElements() != null){
			for(Element element: content.getElements()){
				// Elements without file ids are skipped, and only the first id of each element is
				// used. For example, with three elements where the second has no id, there are two
				// pages and page 1 shows the third element.
				if(element.getData().getFileId().size() > 0){
					// The URL is the API host, then `/files//`, the file id, and the access key as
					// a query parameter.
					imageUrlFull = ResourceConstants.API_HOST+"/files//"+element.getData().getFileId().get(0)+"?access_key="+accessKey;
					urlsFull.add(imageUrlFull);
				}
			}
		}		
	}

	public class TouchImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per collected URL.
            return urlsFull.size();
        }

        @Override
        public View instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching so the view can be added to the pager explicitly below.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // `loadImage` does not target a view, so the listener sets the bitmap itself and
            // handles the spinner.
            imageLoader.loadImage(urlsFull.get(position), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                    // The image stays hidden until loading completes.
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error.";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded.";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied.";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error.";
                            break;
                        case UNKNOWN:
                            message = "Unknown error.";
                            break;
                    }                    

                    Log.e(TAG, message, failReason.getCause());
                    // On failure only the spinner is hidden; the image view stays gone, leaving
                    // the page blank.
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                	imageView.setImageBitmap(loadedImage);
                	spinner.setVisibility(View.GONE);
                	imageView.setVisibility(View.VISIBLE);
                }
            });

            // The inflated layout is both added to the pager and returned as the page key.
            view.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            Log.v(TAG, "Destroying view at [" + position + "]");
            try {
            	
            	// Recycles the page's bitmap before removing the view, and logs any exception so
            	// that paging carries on.
            	View imageLayout = (View) object;
                ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
                recycleImageView(imageView, position);
                view.removeView((View) object);
			} catch (Exception e) {
				Log.e(TAG, "An exception has occurred destroying view.", e);
			}            
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because `instantiateItem` returns the view itself as the key object.
            return view == object;
        }
        
        private void recycleImageView(ImageView view, int position){
        	try {
        		Log.v(TAG, "Cleaning memory used by drawable at "+position);
        		if(view != null){
        			try {
        				((BaseImageView) view).setOnScaleListener(null);
					} catch (Exception e) {
						//do nothing
					}
        			
        			// fetches the current image resource, then casts it to a bitmap drawable. 
        			Drawable d = view.getDrawable(); 
        			// A null or non-bitmap drawable throws here; the outer catch logs it.
        			Bitmap b = ((BitmapDrawable)d).getBitmap();
        			// recycles the bitmap and nulls out the imageview resource. 
        			if(b != null){
        				// After recycling, the view's bitmap is cleared so it never draws the
        				// recycled one.
        				b.recycle();
        				view.setImageBitmap(null);
        			}
        			Log.v(TAG, "Memory used by drawable at "+position+" is now free.");
        		}else{
        			Log.v(TAG, "Doesn't found drawable at "+position);
        		}
			} catch (Exception e) {
				Log.e(TAG, "Drawable removed, but a exception has occurred.", e);
			}finally{
				// Runs whether or not recycling succeeded.
				System.gc();
			}
        }
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false; 
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            result = true;
	            break;
	        default:
	            result = super.onOptionsItemSelected(item);
	            break;
	    }
	    return result;
	}    

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Inflates the shared main menu and then hides the entries that do not apply here; each
        // lookup is null-checked because an entry may be absent from the menu.
        inflater.inflate(R.menu.main, menu);
        MenuItem menuSearch = menu.findItem(R.id.action_search);
        MenuItem menuHelp = menu.findItem(R.id.action_help);
        MenuItem menuSync = menu.findItem(R.id.action_sync);
        MenuItem menuBookmark = menu.findItem(R.id.action_favorite);
        MenuItem menuSettings = menu.findItem(R.id.action_settings);
        MenuItem menuEnvironment = menu.findItem(R.id.action_environment);
        if(menuSearch != null){
        	menuSearch.setVisible(false);
        }
        if(menuHelp != null){
        	menuHelp.setVisible(false);
        }
        if(menuSync != null){
        	menuSync.setVisible(false);
        }
        // `content` is null when `onCreate` finished early offline, so no listener is attached
        // then. The icon reflects the current favorite state.
        if(menuBookmark != null && content != null){
        	menuBookmark.setOnMenuItemClickListener(new OnBookmarkListener());
    		if(content.isFavorite()){
    			menuBookmark.setIcon(R.drawable.ic_action_bar_favorite_full_white);
    		}else{
    			menuBookmark.setIcon(R.drawable.ic_action_bar_border_white);
    		}
    	}
        if(menuEnvironment != null){
        	menuEnvironment.setVisible(false);
        }
        if(menuSettings != null){
        	menuSettings.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    private class OnBookmarkListener implements MenuItem.OnMenuItemClickListener{

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// The value returned by `handleFavorite` decides the new state: true marks the item as
			// a favorite, false removes it. The content is saved either way.
			if(FavoriteService.handleFavorite(content.getExternalId())){
				content.setFavorite(true);
				item.setIcon(R.drawable.ic_action_bar_favorite_full_white);
				Toast.makeText(ViewImageListActivity.this, R.string.favorite_included, Toast.LENGTH_SHORT).show();
			}else{
				content.setFavorite(false);
				item.setIcon(R.drawable.ic_action_bar_border_white);
				Toast.makeText(ViewImageListActivity.this, R.string.favorite_removed, Toast.LENGTH_SHORT).show();
			}
			ContentService.saveOrUpdate(content);
			// Returning false lets normal menu handling continue, where this item reaches the
			// default branch of `onOptionsItemSelected`.
			return false;
		}
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//checks the orientation of the screen
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	// Records the same orientation events as the content viewer; other orientation values
	    	// send nothing.
	    	CoreUtil.registerEvent(this, "device", "device", "orientation", "landscape");
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    	CoreUtil.registerEvent(this, "device", "device", "orientation", "portrait");
	    }
	   
	}
}
