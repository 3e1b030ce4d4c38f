/*
 * Keeps playlists, the songs in each playlist and favourite songs in the tables made by
 * DatabaseHelper. One shared instance lazily builds a single helper, and each method opens the
 * writable database, runs one statement or query and closes its cursor. A playlist's title doubles
 * as the groupId of its rows in MUSIC_SET, so adding, listing and removing playlists and their
 * songs all key on that string. Errors are caught and printed, so callers get an empty list, false
 * or no effect instead of an exception.
 */
package com.android.audio.player.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.audio.player.R;
import com.android.audio.player.bean.Music;

import java.util.ArrayList;

public class MusicStore {
	private static MusicStore instance = null;

	private MusicStore() {

	}

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from creating two stores.
	 */
	public static MusicStore getInstance() {
		if (instance == null) {
			synchronized (MusicStore.class) {
				if (instance == null)
					instance = new MusicStore();
			}
		}
		return instance;
	}

	private DatabaseHelper helper = null;

	/**
	 * The helper is built from the first Context passed in, and later calls reuse it whatever
	 * Context they pass.
	 */
	private DatabaseHelper getHelper(Context c) {
		if (helper == null) {
			helper = new DatabaseHelper(c);
		}
		return helper;
	}


	/**
	 * 获取所有歌单
	 */
	public ArrayList<TitleItem> getSongSets(Context c) {
		ArrayList<TitleItem> songSets = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = getHelper(c).getWritableDatabase().rawQuery("select * from SONGSET", null);
			while (cursor.moveToNext()) {
				TitleItem item = new TitleItem();
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				songSets.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return songSets;
	}

	/**
	 * 添加歌单
	 */
	public boolean addSongSet(Context c, String title) {
		try {
			// The localized favourite name is reserved, so a playlist with that title is refused.
			// A null title throws here and the catch returns false.
			if (title.equals(c.getString(R.string.favourite)))
				return false;
			// This check is what makes a duplicate return false; the UNIQUE title with insert or
			// ignore would otherwise drop the row silently and still report true.
			if (isSongSetExists(c, title))
				return false;
			SQLiteDatabase writableDatabase = getHelper(c).getWritableDatabase();
			String sql = "insert or ignore into SONGSET( title) values(?)";
			writableDatabase.execSQL(sql, new String[]{title});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 移除歌单
	 */
	public void removeSongSet(Context c, String title) {
		try {
			SQLiteDatabase writableDatabase = getHelper(c).getWritableDatabase();
			String sql = "delete from SONGSET where title=?";
			writableDatabase.execSQL(sql, new String[]{title});
			// Songs are linked to a playlist by its title, so deleting by groupId removes the
			// playlist's members along with its SONGSET row.
			String sql1 = "delete from MUSIC_SET where groupId=?";
			writableDatabase.execSQL(sql1, new String[]{title});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取歌单中的音乐
	 */
	public ArrayList<Music> getGroupMusic(Context c, String groupId) {
		ArrayList<Music> musics = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = getHelper(c).getWritableDatabase().rawQuery(
					"select * from MUSIC_SET where groupId=? order by iTime DESC", new String[]{groupId});
			while (cursor.moveToNext()) {
				Music music = new Music();
				String id = cursor.getString(cursor.getColumnIndex("id"));
				music.setId(id);
				String title = cursor.getString(cursor.getColumnIndex("title"));
				music.setTitle(title);
				String singer = cursor.getString(cursor.getColumnIndex("singer"));
				music.setSinger(singer);
				String pic = cursor.getString(cursor.getColumnIndex("pic"));
				music.setCover(pic);
				String url = cursor.getString(cursor.getColumnIndex("url"));
				music.setUrl(url);
				musics.add(music);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return musics;
	}

	/**
	 * 添加音乐到歌单
	 */
	public void addGroupMusic(Context context, String title, Music item) {
		try {
			SQLiteDatabase writableDatabase = getHelper(context).getWritableDatabase();
			// Because of UNIQUE(groupId, id), re-adding a song already in the playlist is ignored
			// and it keeps its first iTime. For example, adding song 7 to "Rock" at 1000 ms and
			// again at 2000 ms leaves one row with iTime 1000.
			String sql = "insert or ignore into MUSIC_SET(groupId, id, title, singer, pic, url,iTime) values(?,?,?,?,?,?,?)";
			writableDatabase.execSQL(
					sql,
					new String[]{title, item.getId(), item.getTitle(),
							item.getSinger(), item.getCover(), item.getUrl(),
							"" + System.currentTimeMillis()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取收藏的音乐
	 */
	public ArrayList<Music> getCollectedMusic(Context c) {
		ArrayList<Music> musics = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = getHelper(c).getWritableDatabase().rawQuery(
					"select * from COLLECT_MUSIC order by iTime DESC", null);
			while (cursor.moveToNext()) {
				Music music = new Music();
				String id = cursor.getString(cursor.getColumnIndex("id"));
				music.setId(id);
				String title = cursor.getString(cursor.getColumnIndex("title"));
				music.setTitle(title);
				String singer = cursor.getString(cursor.getColumnIndex("singer"));
				music.setSinger(singer);
				String pic = cursor.getString(cursor.getColumnIndex("pic"));
				music.setCover(pic);
				String url = cursor.getString(cursor.getColumnIndex("url"));
				music.setUrl(url);
				musics.add(music);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return musics;
	}

	/**
	 * 移除收藏音乐
	 */
	public void removeCollectedMusic(Context c, String id) {
		try {
			SQLiteDatabase writableDatabase = getHelper(c).getWritableDatabase();
			String sql = "delete from COLLECT_MUSIC where id=?";
			writableDatabase.execSQL(sql, new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加收藏音乐
	 */
    public void addCollectedMusic(Context c, Music music) {
		try {
			SQLiteDatabase writableDatabase = getHelper(c).getWritableDatabase();
			// The UNIQUE id column plus insert or ignore makes collecting an already collected
			// song a no-op that keeps the original timestamp.
			String sql = "insert or ignore into COLLECT_MUSIC(id, title, singer, pic, url,iTime) values(?,?,?,?,?,?)";
			writableDatabase.execSQL(
					sql,
					new String[]{music.getId(), music.getTitle(),
							music.getSinger(), music.getCover(), music.getUrl(),
							"" + System.currentTimeMillis()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public boolean isCollected(Context c, String id) {
	    Cursor cursor = null;
		try {
			SQLiteDatabase writableDatabase = getHelper(c).getWritableDatabase();
			String sql = "select * from COLLECT_MUSIC where id=?";
			cursor = writableDatabase.rawQuery(sql, new String[]{id});
			// Any matching row means collected, and the UNIQUE id keeps the count at most one.
			if (cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			// treated as not collected
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

    public boolean isSongSetExists(Context c, String title) {
	    Cursor cursor = null;
		try {
			String sql = "select * from SONGSET where title=?";
			cursor = getHelper(c).getWritableDatabase().rawQuery(sql, new String[]{title});
			if (cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
}
