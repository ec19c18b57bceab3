package com.zennelin.ted.utils;

import android.content.Context;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins the clips of a run of tags (TED/Media/ted<tag>.mp4) into one movie, track kind by track
 * kind, and writes it to the recorded video file.
 */
public class MovieMaker {

    private Context context;

    public MovieMaker(Context context) {
        this.context = context;
    }

    /**
     * Joins the clips, then keeps [startingOffset, endingOffset) seconds of the result, the start
     * moved back to the video sync sample at or before it.
     */
    public void appendMovies(ArrayList<String> tags, double startingOffset, double endingOffset) throws IOException {
        File joined = Utils.createTempVideoFile(context);
        write(append(tags), joined);

        Movie movie = MovieCreator.build(joined.getAbsolutePath());
        Track video = null;
        for (Track track : movie.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                video = track;
            }
        }
        if (video == null) {
            throw new IOException("No video track in " + joined);
        }
        double start = syncTimeAtOrBefore(video, startingOffset);
        Movie cropped = new Movie();
        for (Track track : movie.getTracks()) {
            long from = firstSampleAt(track, start);
            long to = firstSampleAt(track, endingOffset);
            if (from >= to) {
                if (track == video) {
                    throw new IOException("No video between " + start + " s and " + endingOffset + " s");
                }
                continue;
            }
            cropped.addTrack(new CroppedTrack(track, from, to));
        }
        write(cropped, Utils.createRecordedVideoFile(context));
    }

    /**
     * Joins the clips whole into the recorded video file; true when it was written.
     */
    public boolean appendMoviesForFragment(ArrayList<String> tags) throws IOException {
        File recorded = Utils.createRecordedVideoFile(context);
        write(append(tags), recorded);
        return recorded.length() > 0;
    }

    private Movie append(ArrayList<String> tags) throws IOException {
        Map<String, List<Track>> tracksByHandler = new LinkedHashMap<String, List<Track>>();
        for (String tag : tags) {
            File clip = Utils.getFileFromTag(context, tag);
            if (!clip.isFile()) {
                throw new IOException("Missing clip " + clip);
            }
            for (Track track : MovieCreator.build(clip.getAbsolutePath()).getTracks()) {
                if (!tracksByHandler.containsKey(track.getHandler())) {
                    tracksByHandler.put(track.getHandler(), new ArrayList<Track>());
                }
                tracksByHandler.get(track.getHandler()).add(track);
            }
        }
        Movie movie = new Movie();
        for (List<Track> tracks : tracksByHandler.values()) {
            movie.addTrack(new AppendTrack(tracks.toArray(new Track[tracks.size()])));
        }
        return movie;
    }

    private static void write(Movie movie, File file) throws IOException {
        DefaultMp4Builder builder = new DefaultMp4Builder();
        // the default fragment length is longer than a short clip, and fails on it
        builder.setFragmenter(new DefaultFragmenterImpl(0.5));
        Container container = builder.build(movie);
        FileOutputStream out = new FileOutputStream(file);
        try {
            container.writeContainer(out.getChannel());
        } finally {
            out.close();
        }
    }

    /**
     * Index of the first sample that starts at or after the given second; the sample count when
     * none does.
     */
    private static long firstSampleAt(Track track, double seconds) {
        long limit = Math.round(seconds * track.getTrackMetaData().getTimescale());
        long[] durations = track.getSampleDurations();
        long time = 0;
        int i = 0;
        while (i < durations.length && time < limit) {
            time += durations[i++];
        }
        return i;
    }

    /**
     * Start time, in seconds, of the last sync sample that starts at or before the given second.
     */
    private static double syncTimeAtOrBefore(Track track, double seconds) {
        long[] syncSamples = track.getSyncSamples();
        if (syncSamples == null) {
            return seconds;
        }
        double timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long time = 0;
        long syncTime = 0;
        for (int i = 0; i < durations.length && time <= seconds * timescale; time += durations[i++]) {
            // sync sample numbers count from 1
            if (Arrays.binarySearch(syncSamples, i + 1) >= 0) {
                syncTime = time;
            }
        }
        return syncTime / timescale;
    }
}
