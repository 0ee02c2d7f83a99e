/*
 * Shows one idiom's HTML page and plays its MP3 on request. When the launching intent carries a
 * name, content and MP3 name, the page loads at once and the stored row is marked as listened.
 * Otherwise a background thread POSTs to the servlet and fills the dis_* fields with today's
 * idiom, then the UI thread shows it and saves it locally if its name is new. Tapping the title
 * streams the audio through a fresh MediaPlayer that starts once prepared, and the player is
 * released on back and on destroy.
 */
package com.torvifen.ldiom;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraro.ldiom_lib.R;
import com.torvifen.ldiom.sqllite.Ldiom;
import com.torvifen.ldiom.sqllite.LdiomService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WebViewActivity extends BaseActivity {
	private LdiomService service = new LdiomService(WebViewActivity.this);
	private TextView web_view_name;
	private WebView web_view_content;
	private String dis_type;
	private String dis_name, dis_content, dis_url;
	private String title_id = "";
	private TextView top_pecent;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Base addresses: the page URL is path_html plus a content name, and the audio URL is path_mp3
	 * plus an MP3 name, taken from the intent or from the servlet reply.
	 */
	private String path_mp3 = "http://www.idiom-app.example/edudatas/ch_bymp3/";
	private String path_html = "http://datas.idiom-app.example/edudatas/html/";
	private String servletUrl = "http://mobileapps.idiom-app.example:9999/idiomApp/ActionServlet";
	String title_name = null, title_content = null, title_url_mp3name = null;
	private Uri uri;
	/**
	 * Counts consecutive setup failures in setPath; a successful setup sets it back to 0.
	 */
	private int failplaysize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);

		top_pecent = (TextView) this.findViewById(R.id.top_pecent);
		web_view_name = (TextView) findViewById(R.id.web_name);
		web_view_content = (WebView) findViewById(R.id.web_content);
		title_name = this.getIntent().getStringExtra("titleName");
		title_content = this.getIntent().getStringExtra("titleContent");
		title_id = this.getIntent().getStringExtra("titleId");
		title_url_mp3name = this.getIntent().getStringExtra("titleUrl");
		// When offline, nothing loads and no click listener is installed; only the toast appears.
		if (this.isonline()) {
			if (title_name != null && title_content != null && title_url_mp3name != null) {
				web_view_name.setText(title_name);
				web_view_content.loadUrl(path_html + title_content);
				// The id is optional; updatetime parses it as an int.
				if(title_id!=null){
					this.updatetime(title_id);
				}
			} else {
				// 今日成语在后台线程请求，结果交回界面线程
				new Thread() {
					@Override
					public void run() {
						getWeb(servletUrl);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Skips display if the user left while the request was running.
								if (!isFinishing()) {
									show_today_webview();
									// Copies today's MP3 name so that a title tap plays today's
									// audio.
									title_url_mp3name = dis_url;
								}
							}
						});
					}
				}.start();
			}
					
			web_view_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each tap rebuilds the player, so any clip already playing stops.
					setPath(path_mp3 + title_url_mp3name);
				}
			});

		} else {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 声音控制开始
	 */

	private void relasePlayer() {
		// Setting the field to null makes repeat calls no-ops and keeps onPrepared bound to the
		// newest player.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private MediaPlayer.OnPreparedListener mediaPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Runs once prepareAsync finishes buffering enough to play.
			mMediaPlayer.start();
		}
	};

	/**
	 * Parses the address, replaces the old player, wires the listeners and prepares
	 * asynchronously. If setup throws it retries once: the first failure makes failplaysize 1 and
	 * calls itself again, and a second failure makes it 2 and shows the toast instead.
	 */
	public void setPath(String s) {
		try {
			uri = Uri.parse(s);
			this.relasePlayer();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mediaPreparedListener);
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(WebViewActivity.this, "MP3文件加载失败", Toast.LENGTH_SHORT).show();					
					return false;
				}
			});
			mMediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {
							// 更新状态
							if (percent >= 100) {
								top_pecent.setText("唐诗已经缓冲成功！");
							} else {
								top_pecent.setText("缓冲:" + percent + "%");
							}
						}
					});
			mMediaPlayer.setDataSource(this, uri);
			mMediaPlayer.prepareAsync();// 后台缓冲，缓冲好后开始播放
			failplaysize=0;
		} catch (Exception e) {
			failplaysize++;
			if(failplaysize<2){
				this.setPath(s);
			}else{
				Toast.makeText(this, "Mp3文件加载失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	/*
	 * 声音控制结束
	 */

	public void show_today_webview() {
		// Only a reply of type "0" with all three fields present is shown; anything else,
		// including a failed request, brings up the no-service dialog.
		if ("0".equals(dis_type) && dis_content != null && dis_name != null
				&& dis_url != null) {
			// The lookup by name keeps each idiom to one row; only a new one is saved and added to
			// list.
			Ldiom ld = service.find(dis_name);
			if (ld == null) {
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
				String datetime = sdf.format(date);
				Ldiom ldiom = new Ldiom(dis_name, dis_content, "已试听",
						dis_url, datetime);
				service.save(ldiom);
				web_view_name.setText(dis_name);
				web_view_content.loadUrl(path_html + dis_content);
				list.add(dis_name);
			} else {
				web_view_name.setText(dis_name);
				web_view_content.loadUrl(path_html + dis_content);
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.noservice);
			builder.create().show();
		}
	}

	List<String> list = new ArrayList<String>();

	/**
	 * True when there is an active network that reports itself available.
	 */
	public boolean isonline() {
		ConnectivityManager cManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Sends an empty form-encoded POST. The reply is read as groups of four UTF strings (name,
	 * content, MP3 name, type), and each group overwrites the fields, so the last one wins. The
	 * loop ends when readUTF throws at the end of the stream. That exception lands in the catch
	 * and leaves the last complete group in place. It writes fields that the UI thread reads
	 * afterwards.
	 */
	private void getWeb(String url) {
		HttpURLConnection httpconn = null;
		try {
			URL urlAddress = new URL(url);
			httpconn = (HttpURLConnection) urlAddress.openConnection();
			httpconn.setDoOutput(true);
			httpconn.setRequestMethod("POST");
			httpconn.setDoInput(true);
			httpconn.setUseCaches(false);
			httpconn.setInstanceFollowRedirects(true);
			httpconn.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
			DataOutputStream dops = new DataOutputStream(
					httpconn.getOutputStream());
			dops.flush();
			dops.close();
			// Makes the request go out before the reply stream is read; the code itself is not
			// checked.
			httpconn.getResponseCode();
			DataInputStream dip = new DataInputStream(
					httpconn.getInputStream());
			while ((dis_name = dip.readUTF()) != null) {
				dis_content = dip.readUTF();
				dis_url = dip.readUTF();
				dis_type = dip.readUTF();
			}
			dip.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpconn != null) {
				httpconn.disconnect();
			}
		}
	}

	/**
	 * Marks the row with this id as listened and stamps the current time. Only _id, state and time
	 * are set, because update writes just those. A non-numeric id throws NumberFormatException.
	 */
	public void updatetime(String id) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String datetime = sdf.format(date);
		int _id = Integer.parseInt(id);
		Ldiom ld = new Ldiom();
		ld.set_id(_id);
		ld.setTitleState("已试听");
		ld.setTitletime(datetime);
		service.update(ld);
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back releases the audio and returns result 1 to the caller before finishing.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.relasePlayer();
			this.setResult(1);
			this.finish();
		}
		return super.onKeyDown(keyCode, event); 
	} 

	@Override
	protected void onDestroy() {
		this.relasePlayer();
		super.onDestroy();
	}


}
