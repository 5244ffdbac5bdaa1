package com.quadafen.android.model;

import com.brightcove.player.model.Video;

import java.io.Serializable;

/**
 *
 * EpisodeSegment instances describe a given range of time within an episode, defined as
 * the duration offsets for the current segment within that episode's video.
 *
 */
public class EpisodeSegment implements Serializable {

	private static final long serialVersionUID = 1581297547538580833L;

	private Video video;
	private Integer index;
	private Long startTime;
	private Long endTime;
	private Long duration;


	public EpisodeSegment(Video video, Integer index, Long startTime, Long endTime) {
		// Times and index are unboxed, so they must be non-null. Checks run in this order, so
		// negative times are reported before a null video.
		if (startTime < 0 || endTime < 0) {
			throw new IllegalArgumentException("start time and end time must be 0 or positive integers");
		} else if (endTime < startTime) {
			throw new IllegalArgumentException("end time cannot be before start time");
		} else if (video == null) {
			throw new IllegalArgumentException("must provide the Video for this episode segment");
		} else if (index < 0) {
			throw new IllegalArgumentException("must provide 0 or a positive integer for index");
		}

		this.video = video;
		this.index = index;
		this.startTime = startTime;
		this.endTime = endTime;
		// Fixed at construction. Example: start 30000, end 45000 gives duration 15000; equal times
		// give 0.
		this.duration = endTime - startTime;
	}


	/**
	 * @return This segment's Video
	 */
	public Video getVideo() {
		return video;
	}


	/**
	 * @return The position of this segment within its episode
	 */
	public Integer getIndex() {
		return index;
	}


	/**
	 *
	 * @return The start time (duration offset) of this segment
	 */
	public Long getStartTime() {
		return startTime;
	}


	/**
	 *
	 * @return The end time (duration offset) of this segment
	 */
	public Long getEndTime() {
		return endTime;
	}


	/**
	 *
	 * @return The duration of this segment (end time minus start time)
	 */
	public Long getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Only the referenceId identifies the video here; index and duration are left out.
		sb.append("EpisodeSegment{");
		sb.append(" video:");
		if (video == null) {
			sb.append("null");
		} else {
			sb.append(video.getStringProperty("referenceId"));
		}
		sb.append(" start:");
		sb.append(this.startTime);
		sb.append(" end:");
		sb.append(this.endTime);
		sb.append("}");
		return sb.toString();
	}
}
