/*
 * Runs a redeem-code flow. Open shows an input dialog on the UI thread, and SendRequest starts a
 * background thread that calls DoSendRequest to fetch the server reply over HTTP. ProcessContent
 * parses that reply and hands a status to PostResult, which toasts the outcome and passes each
 * granted gift to Unity. Init must run first, because the config it stores supplies the server
 * address and game key; without it SendRequest stops with a toast. Transport failures travel as
 * negative CONNECT codes in ServerResponse and are shown by ShowMessage.
 */
package com.nordanix.plugins.glucn.AGlucnTools.SDKs.Redeem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.nordanix.plugins.glucn.AGlucnTools.AGTUI;
import com.nordanix.plugins.glucn.AGlucnTools.AGTUtils;
import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsRedeem;
import com.nordanix.plugins.glucn.AGlucnTools.Redeem.RedeemBase;
import com.nordanix.plugins.glucn.AGlucnTools.UnityCallback;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Debug;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Util;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

public class GlucnRedeem_GLUCN extends RedeemBase {
    /**
     * These transport status codes are carried in ServerResponse.code and turned into toasts by
     * ShowMessage; only 0 means a body was read.
     */
    private static final int CONNECT_OK = 0;
    private static final int CONNECT_Error_ConnectionObject = -1;
    private static final int CONNECT_Error_ConnectTimeout = -2;
    private static final int CONNECT_Error_ConnectException = -3;
    private static final int CONNECT_Error_ConnectReadbuffer = -4;
    private static final int CONNECT_Error_NullCode = -5;
    private static final int CONNECT_Error_NullText = -6;
    private static final int CONNECT_Error_MalformedURLException = -7;

    /**
     * Outcome codes for PostResult, chosen from the first field of the server's reply.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CODE_ALREADY_USED = -1;
    public static final int RESULT_INVALID_CODE = -2;
    public static final int RESULT_SERVER_ERROR = -3;

    private ConfigsRedeem config = null;

	@Override
	public String GetSdkName() {
		return "glucn";
	}

	@Override
	public void Init(Activity gameActivity, ConfigsRedeem config) {
        Debug.d("[GlucnRedeem_GLUCN.Init]");
        this.config = config;
	}

    /**
     * This array runs parallel to ResultCodes: the word at an index maps to the code at the same
     * index, so a reply starting with ACTIVATY maps to RESULT_CODE_ALREADY_USED.
     */
    private static final String[] ResultWords = {
        "OK",
        "ACTIVATY",
        "NULL",        
    };
    private static final int[] ResultCodes = {
        RESULT_SUCCESS,
        RESULT_CODE_ALREADY_USED,
        RESULT_INVALID_CODE,
    };

    /**
     * The template is filled in order with the URL-encoded code, the device id and config.key,
     * then appended to config.channel.
     */
    private static final String RequestUrlParamTemplate = "?code=%s&id=%s&GameName=%s";

	@Override
	public void Open(final Activity gameActivity) {
		Debug.d("[GlucnRedeem_GLUCN.Open]");
		
		final String title = Util.GetString("glucn_dialog_title");
		final String message = Util.GetString("glucn_redeem_input_code");
		final String btn_ok = Util.GetString("glucn_button_ok");
		
		Util.GetGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	final EditText input = new EditText(Util.GetGameActivity());
            	input.setHint(message);
            	
            	AlertDialog.Builder adb = new AlertDialog.Builder(UnityPlayer.currentActivity);
	            AlertDialog dialog = adb.create();
	            dialog.setTitle(title);
	            dialog.setView(input);

	            dialog.setButton(DialogInterface.BUTTON_POSITIVE, btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Surrounding whitespace is trimmed, so an all-space entry counts as empty
						// and only shows the prompt text again as a toast.
						String inputText = input.getText().toString().trim();
	                	if (TextUtils.isEmpty(inputText)) {
	                		AGTUI.ShowToast(Util.GetString("glucn_redeem_input_code"));
	                	}
	                	else {
	                		SendRequest(inputText);
	                	}
					}
	            });

	            dialog.show();
            }
        });
	}
	
	private void SendRequest(final String requestCode) {
		if (config == null) {
			AGTUI.ShowToast(Util.GetString("glucn_redeem_config_error"));
    		return;
		}

		// Network I/O runs off the UI thread, on a new background-priority thread for each
		// request.
		new Thread() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				
				ServerResponse response = DoSendRequest(requestCode);
				// The connection status is toasted first, so a successful reply shows the
				// connected message before the redeem outcome.
				ShowMessage(response.code);
				if (response.code == CONNECT_OK) {
					ProcessContent(response.content);
				}
				else {
					Debug.w("DoSendRequest: Send request failed: " + response.errorMessage);
				}
			}
		}.start();
	}
	
	private ServerResponse DoSendRequest(String requestCode) {
		// Open connection to server
		HttpURLConnection connection = null;

		// Create urlString
		URL url;
		try {
			// The encoder turns the code AB C into AB+C; any exception here, from encoding or from
			// the URL constructor, becomes CONNECT_Error_MalformedURLException.
			String strUrl = config.channel + String.format(RequestUrlParamTemplate, URLEncoder.encode(requestCode, "UTF-8"), AGTUtils.GetDeviceId(), config.key);
			url = new URL(strUrl);
		} catch (Exception ex) {
			return new ServerResponse(CONNECT_Error_MalformedURLException, null, "Error occured while generating URL: " + ex.toString());
		}

		try {
			// A direct connection that bypasses any proxy is tried first. If that throws, the
			// default openConnection is tried next, and CONNECT_Error_ConnectionObject is returned
			// only when both fail.
			connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (connection == null) {
			try {
				connection = (HttpURLConnection) url.openConnection();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Open connection failed
        if (connection == null) {
            return new ServerResponse(CONNECT_Error_ConnectionObject, null, "Failed to establish connection to Gifting server after having failed all trials.");
        }
        
        // Connect to server
        try {
            connection.setConnectTimeout(60*1000);	// 60s
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            
            // Check response code
            int code = connection.getResponseCode();
            // Any status other than 200 is reported as CONNECT_Error_ConnectException, the same
            // code used for a thrown connect error.
            if (code != HttpURLConnection.HTTP_OK) {
            	connection.disconnect();
            	return new ServerResponse(CONNECT_Error_ConnectException, null, "Server returned non-OK code: " + code);
            }
        } catch (Exception ex) {
        	connection.disconnect();
        	return new ServerResponse(CONNECT_Error_ConnectException, null, "Error occured while openning connection: " + ex.toString());
        }
        
        // Read response
    	InputStreamReader in = null;
    	String responseContent;
        try {
			in = new InputStreamReader(connection.getInputStream());
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[512];
			int charsRead;
			// Each read takes at most 512 chars, and the loop stops once read returns no
			// characters, so a 1300-char reply needs at least three reads.
			while ((charsRead = in.read(buffer, 0, buffer.length)) > 0) {
			    sb.append(buffer, 0, charsRead);
			}
			
			// An empty body is its own failure, CONNECT_Error_NullText, so ProcessContent always
			// receives non-empty text.
			if (sb.length() != 0) { 
				responseContent = sb.toString();
			} else {
				connection.disconnect();
				return new ServerResponse(CONNECT_Error_NullText, null, "Server response has no content.");
			}
		} catch (IOException ex) {
			// On a read failure the reader is closed and the connection released here, because the
			// normal close below is skipped.
			if (in != null) {
				try {
					in.close();
				} catch (IOException closeEx) {
					Debug.w("GiftingActivity.DoSendRequest: Excpetion thrown while closing InputStreamReader: " + closeEx);
				}
			}
			connection.disconnect();
			return new ServerResponse(CONNECT_Error_ConnectReadbuffer, null, "Error occured while generating URL: " + ex.toString());
		}
        
        if (in != null) {
			try {
				in.close();
			} catch (IOException ex) {
				Debug.w("GiftingActivity.DoSendRequest: Excpetion thrown while closing InputStreamReader: " + ex);
			}
        }
        
    	connection.disconnect();
		
		return new ServerResponse(CONNECT_OK, responseContent, null);
	}
	
	private void ProcessContent(String content) {
		Debug.d("Redeem.ProcessContent content = " + content);
		// The reply is pipe-separated: field 0 is the status word and field 2 is the
		// comma-separated gift list, while field 1 is not read. For OK|x|gold,gem the gifts are
		// gold and gem.
		String[] parsedData = content.split("\\|");
		if (parsedData.length == 0) {
			// Error occured, missing required part of server response
			Debug.w("Redeem.ProcessContent: parsedData is empty.");
			PostResult(RESULT_SERVER_ERROR, null);
			return;
		}
		
		String serverResult = parsedData[0];
		Debug.d("Redeem.ProcessContent serverResult = " + serverResult);
		
		// A known failure word posts its code and returns. OK breaks out of the loop, and an
		// unknown word also falls through, so both go on to the gift-field checks.
		for (int i=0; i<ResultWords.length; i++) {
			if (ResultWords[i].equals(serverResult)) {
				if (ResultCodes[i] == RESULT_SUCCESS) break;
				
				PostResult(ResultCodes[i], null);
				return;
			}
		}

		// Fewer than three fields means there is no gift field, which is reported as a server
		// error.
		if (parsedData.length < 3) {
			// Error occured, missing required part of server response
			Debug.w("Redeem.ProcessContent: Missing required parts in parsedData.");
			PostResult(RESULT_SERVER_ERROR, null);
			return;
		}

		String[] giftStrs = parsedData[2].split(",");
		if (giftStrs.length == 0) {
			// Error occured, missing required part of server response
			Debug.w("Redeem.ProcessContent: giftStrs is too short.");
			PostResult(RESULT_SERVER_ERROR, null);
			return;
		}

		PostResult(RESULT_SUCCESS, giftStrs);
	}

	/**
	 * Only the success path passes a gift array; every other caller passes null, and only the
	 * success branch iterates the array.
	 */
	private void PostResult(int statusCode, String[] gifts) {
		// Two toasts are shown per outcome: first whether the code was valid, then whether
		// redemption succeeded.
		switch (statusCode) {
		case RESULT_INVALID_CODE:
			AGTUI.ShowToast("兑换码无效");
			break;

		case RESULT_CODE_ALREADY_USED:
			AGTUI.ShowToast("兑换码已被使用");
			break;

		case RESULT_SERVER_ERROR:
			AGTUI.ShowToast("未知错误");
			break;

		case RESULT_SUCCESS:
			AGTUI.ShowToast("兑换码有效");
			break;

		default:
			break;
		}
        
		switch (statusCode) {
		case RESULT_SUCCESS:
			AGTUI.ShowToast("兑换成功");
			// Each gift string goes to Unity in its own OnRedeemResult call, in the order the
			// server sent them.
			for (String gift : gifts){
				UnityCallback.OnRedeemResult(gift);
			}
			break;

		case RESULT_INVALID_CODE:
			AGTUI.ShowToast("兑换失败");
			break;

		case RESULT_CODE_ALREADY_USED:
			AGTUI.ShowToast("兑换失败");
			break;

		case RESULT_SERVER_ERROR:
			AGTUI.ShowToast("兑换失败");
			break;

		default:
			break;
		}
	}

	/**
	 * ShowMessage is called for every request, including a successful one, whose toast reports
	 * that the connection worked.
	 */
	private void ShowMessage(int status) {
		String msgText = "";
		switch (status) {
		case CONNECT_Error_ConnectException:
		case CONNECT_Error_ConnectionObject:
			msgText = "与服务器连接错误";
			break;

		case CONNECT_Error_ConnectTimeout:
			msgText = "连接超时";
			break;

		case CONNECT_Error_ConnectReadbuffer:
			msgText = "读取服务器内容错误";
			break;

		case CONNECT_Error_NullCode:
			msgText = "请填入兑换码";
			break;

		case CONNECT_Error_NullText:
			msgText = "兑换码数据错误";
			break;

		case CONNECT_Error_MalformedURLException:
			msgText = "服务器协议错误";
			break;

		case CONNECT_OK:
			msgText = "连接成功";
			break;

		default:
			msgText = "未知错误";
			break;
		}
		AGTUI.ShowToast(msgText);
	}

	/**
	 * content is set only together with CONNECT_OK; failures carry null content and a readable
	 * errorMessage for the log.
	 */
	private final class ServerResponse {
		public final int code;
		public final String content;
		public final String errorMessage;
		
		public ServerResponse(int code, String content, String errorMessage) {
			this.code = code;
			this.content = content;
			this.errorMessage = errorMessage;
		}
	}
}
