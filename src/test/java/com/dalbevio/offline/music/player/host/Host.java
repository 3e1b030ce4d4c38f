/*
 * The host's part of running the app under Robolectric, kept on the test side: what Android itself would
 * do for the app and Robolectric only records. It serves the media store for a folder of .wav files, lets
 * the MediaPlayer shadow play them, creates the declared services the app starts and binds, and launches
 * the activities it starts. HostApp does the part that comes before App.onCreate.
 */
package com.dalbevio.offline.music.player.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.android.audio.player.service.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private static final int RATE = 8000;

    private Host() {
    }

    /** Creates PlayerService as Android would for PlayerManager's bindService, and connects PlayerManager. */
    public static PlayerService bindPlayer(Application app) {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        Intent intent = new Intent(app, PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PlayerService.class), service.onBind(intent));
        PlayerManager.getInstance().bind(app);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Creates and starts each service the app asked to start so far that its manifest declares; Android
     * starts none that resolves to no declared component.
     */
    public static List<Service> startServices(Application app) {
        List<Service> services = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (app.getPackageManager().resolveService(intent, 0) == null) {
                continue;
            }
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return services;
    }

    /** Launches the activity that {@code from} started last, as Android would. */
    public static Activity followStartedActivity(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tracks songN by singerN of the given lengths in seconds, served to the media player, handed to the bound
     * PlayerManager in cycle mode.
     */
    public static ArrayList<Music> playlist(Application app, File dir, int... seconds) throws IOException {
        ArrayList<Music> list = new ArrayList<>();
        for (int i = 0; i < seconds.length; i++) {
            String path = writeWav(dir, "song" + i + ".wav", seconds[i]).getPath();
            list.add(new Music(String.valueOf(i), "song" + i, "singer" + i, path, "album", null));
        }
        serveMusic(app, dir);
        bindPlayer(app);
        PlayerManager.getInstance().setPlaylist(list);
        PlayerManager.getInstance().setPlayMode("_player_mode_cycle_");
        return list;
    }

    /** Drops the singletons' saved instances, which outlive a test's application, as a new process would. */
    public static void reset(Class<?>... singletons) throws ReflectiveOperationException {
        for (Class<?> c : singletons) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Writes a silent 8 kHz, 8-bit mono PCM WAV file of the given length. */
    public static File writeWav(File dir, String name, int seconds) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        int size = RATE * seconds;
        byte[] data = new byte[44 + size];
        Arrays.fill(data, 44, data.length, (byte) 0x80);
        System.arraycopy("RIFF".getBytes(), 0, data, 0, 4);
        putInt(data, 4, 36 + size);
        System.arraycopy("WAVEfmt ".getBytes(), 0, data, 8, 8);
        putInt(data, 16, 16);
        data[20] = 1;
        data[22] = 1;
        putInt(data, 24, RATE);
        putInt(data, 28, RATE);
        data[32] = 1;
        data[34] = 8;
        System.arraycopy("data".getBytes(), 0, data, 36, 4);
        putInt(data, 40, size);
        Files.write(file.toPath(), data);
        return file;
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    /** Duration in ms from a PCM WAV header: the data chunk's size over the byte rate. */
    static int wavDuration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] h = new byte[44];
            in.readFully(h);
            long byteRate = readInt(h, 28);
            long size = readInt(h, 40);
            return byteRate == 0 ? 0 : (int) (size * 1000 / byteRate);
        } catch (IOException e) {
            return 0;
        }
    }

    private static long readInt(byte[] b, int at) {
        long v = 0;
        for (int i = 3; i >= 0; i--) {
            v = (v << 8) | (b[at + i] & 0xff);
        }
        return v;
    }

    /**
     * Serves MediaStore.Audio.Media (and Albums, with no art) for the .wav files under the folder, and
     * lets the MediaPlayer shadow accept those files with the duration their headers give.
     */
    public static List<File> serveMusic(Context context, File folder) {
        final List<File> files = new ArrayList<>();
        collect(folder, files);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                if (!uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())) {
                    return new MatrixCursor(new String[]{MediaStore.Audio.Albums.ALBUM_ART});
                }
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID});
                for (int i = 0; i < files.size(); i++) {
                    File f = files.get(i);
                    File album = f.getParentFile();
                    File artist = album.getParentFile();
                    cursor.addRow(new Object[]{i + 1, f.getName().replaceFirst("\\.wav$", ""), album.getName(),
                            artist == null ? "<unknown>" : artist.getName(), f.getAbsolutePath(), wavDuration(f),
                            album.getAbsolutePath().hashCode() & 0xffff});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });
        // The engine plays from a FileDescriptor: name it by the file it is open on.
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File f = new File(nameOf(source));
            return f.isFile() ? new ShadowMediaPlayer.MediaInfo(wavDuration(f), 0) : null;
        });
        return files;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (child.getName().toLowerCase().endsWith(".wav")) {
                out.add(child);
            }
        }
    }

    private static String pathOf(FileDescriptor fd) {
        try {
            Field field = FileDescriptor.class.getDeclaredField("fd");
            field.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field.getInt(fd))).toString();
        } catch (ReflectiveOperationException | IOException e) {
            return String.valueOf(fd);
        }
    }

    private static String nameOf(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** The view at or under {@code view} that shows the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
