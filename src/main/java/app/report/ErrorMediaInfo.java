package app.report;

/**
 * Media details attached to a playback error.
 */
public class ErrorMediaInfo {
	public String uuid;// 本次播放的uuid
	public String vid;// 影片id
	public String vtype;// 影片类型
	public String mediaId;// 媒体id
	public String limitType;// 限制类型
	public String linkType;// 链接类型
	public String playType;// 播放类型
}
