/*
 * Mutable record of one report event: type, event name, time, response status, client and user
 * info, and an error list that starts empty.
 */
package app.report;

import com.hx.report.bean.ClientInfo;
import com.hx.report.bean.ErrorInfo;
import com.hx.report.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ReportInfo {
	public int type;// 类型
	public String eventName;// 事件名称
	public long timestamp;// 时间
	public int status;// 响应状态
	public ClientInfo clientInfo;// 客户端信息
	public UserInfo userInfo;// 用户信息
	public List<ErrorInfo> errors = new ArrayList<>();
}
