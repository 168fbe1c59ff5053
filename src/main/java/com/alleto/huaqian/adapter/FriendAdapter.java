/*
 * Builds conversation-list rows for Person entries: portrait, display name, an age badge styled by
 * gender, online status, a digest and timestamp of the last chat message, and an unread count. For
 * received messages from the person with id "1", getAssistantMessage composes the digest from
 * message attributes. For every other message, getMessageDigest maps the message type to a label
 * or to the text body. Portrait taps go to an optional ItemActionListener, except on the id "1"
 * entry.
 */
package com.alleto.huaqian.adapter;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.easymob.utils.SmileUtils;
import com.alleto.huaqian.entity.Person;
import com.alleto.huaqian.fragment.FriendFragment;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

/**
 * adapter
 * 
 */
public class FriendAdapter extends EFrameArrayAdapter<Person> {

    /**
     * Set only by the Fragment constructor, which casts its argument to FriendFragment; the
     * Context constructor leaves it null.
     */
    private FriendFragment friendFragment;
    private ItemActionListener itemActionListener = null;

    public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	public FriendAdapter(Context context, int resource, List<Person> objects) {
        super(context, resource, objects);
    }

    public FriendAdapter(Fragment fragment, int resource, List<Person> objects) {
        this(fragment.getActivity(), resource, objects);
        friendFragment = (FriendFragment) fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            holder = new ViewHolder();
            holder.portrait = (ImageView) view.findViewById(R.id.portrait);
            holder.nickname = (TextView) view.findViewById(R.id.name);
            holder.signature = (TextView) view.findViewById(R.id.message);
            holder.messageCount = (TextView) view.findViewById(R.id.unread_msg_number);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.sexAge = (TextView) view.findViewById(R.id.uerInfo );
            holder.statue = (TextView) view.findViewById(R.id.status );
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final Person person = getItem(position);

		//设置头像
		URL urls;
		// A malformed portrait URL is logged and clears the image, and the rest of the row still binds.
		try {
			urls = new URL(person.getPortraitPath());
			imageWorker.loadImage(new XtomImageTask(holder.portrait, urls, inputContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			holder.portrait.setImageDrawable(null);
		}

		//设置昵称
		String remarkName = person.getRemark();
		if (TextUtils.isEmpty(remarkName)) {
			holder.nickname.setText(person.getNickname());
		} else{
			holder.nickname.setText(remarkName);
		}

		//设置年龄与性别
        holder.sexAge.setText(person.getAge().equals("0") ? "" : person.getAge());

        // Only the exact string "男" selects the male background and icon; any other value,
        // including an empty one, gets the female style.
        if (person.getSex().equals("男")) {
        	holder.sexAge.setBackgroundResource(R.drawable.bg_male_boy);
            Drawable drawable = inputContext.getResources().getDrawable(R.drawable.ico_boy);
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.sexAge.setCompoundDrawables(drawable,null,null,null);
        } else{
        	holder.sexAge.setBackgroundResource(R.drawable.bg_male_girl);
            Drawable drawable = inputContext.getResources().getDrawable(R.drawable.ico_girl);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.sexAge.setCompoundDrawables(drawable, null, null, null);
        }
		
		//判断用户的在线状态
        holder.statue.setText("[" + (person.getStatus().equals("1") ? "在线" : "离线") + "]");

		//最新的聊天消息
        EMMessage lastMsg = person.getMessage();

		if (lastMsg != null) {
			//设置消息摘要
			if(person.getId().equals("1") 
					&& lastMsg.direct == EMMessage.Direct.RECEIVE){ //个人助手
				holder.signature.setText(getAssistantMessage(lastMsg));
			}else{
				// BufferType.SPANNABLE keeps the styled text returned by SmileUtils.getSmiledText
				// as spannable.
				holder.signature.setText(SmileUtils.getSmiledText(inputContext, getMessageDigest(lastMsg, inputContext)),
						TextView.BufferType.SPANNABLE);
			}
			//设置消息时间
			holder.time.setText(DateUtils.getTimestampString(new Date(
					lastMsg.getMsgTime())));
			holder.time.setVisibility(View.VISIBLE);
			holder.signature.setVisibility(View.VISIBLE);
		}else{
			// With no last message, the digest and time views are hidden rather than cleared, so
			// text left from a recycled row is not visible.
			holder.signature.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
		}

		// Both "0" and an empty count hide the badge; any other string is shown as is, e.g. "3".
		if(person.getMessageCount().equals("0") || TextUtils.isEmpty(person.getMessageCount())){
			holder.messageCount.setVisibility(View.GONE);
		}else{
			holder.messageCount.setVisibility(View.VISIBLE);
			holder.messageCount.setText(person.getMessageCount());
		}	
			
		holder.portrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Portrait taps on the id "1" entry are ignored; for the others the person id goes
				// to the listener when one is set.
				if (!person.getId().equals("1")) {
					if (itemActionListener != null) {
						itemActionListener.showPersonInfoBrowser(person.getId());
					}				
				}
		    }
		});
        return view;
    }

    /**
     * Casts the body to TextMessageBody, so it expects a text message; the int attribute keytype,
     * defaulting to 0, picks the template. Cases 9, 7 and 6 wrap the nickname_1 attribute, 5 uses
     * nickname_1 and activity_name, and 10 uses activity_name. Case 14 embeds the body text, e.g.
     * nickname "A" and body "2" give "您添加A为好友消耗红酒2杯". Cases 17, 18, 19 and the default return the
     * body unchanged. A missing attribute is concatenated as "null".
     */
    private String getAssistantMessage(EMMessage lastMsg){
    	TextMessageBody message = (TextMessageBody)lastMsg.getBody();
		String digest = "";

		int keyType = lastMsg.getIntAttribute("keytype", 0);
		switch(keyType){
		case 9:
			String nickName = lastMsg.getStringAttribute("nickname_1", null);
			digest = nickName+"加您为好友了哦！";
			break;
		case 5:
			nickName = lastMsg.getStringAttribute("nickname_1", null);
			String serviceName = lastMsg.getStringAttribute("activity_name", null);
			digest = nickName+"预定了您的\""+serviceName+"\"服务，对方已经付款至花前平台，服务成功后钱将转到您的花前账户哦！";
			break;
		case 7:
			nickName = lastMsg.getStringAttribute("nickname_1", null);
			digest = nickName+"拒绝了您的订单，不要气馁！您可以去看看其他的服务哦！总有适合您的！";
			break;
		case 6:
			nickName = lastMsg.getStringAttribute("nickname_1", null);
			digest = nickName+"同意了您的订单，快去准备下享受您的私人服务吧！";
			break;
		case 10:
			serviceName = lastMsg.getStringAttribute("activity_name", null);
			digest = "您购买的"+serviceName+"服务服务失败,已将退款返还给你！注意查看您的账单噢！";
			break;
        case 17:
        case 18:
            String imagePath = lastMsg.getStringAttribute("activity_name", null);
            digest = message.getMessage();
            break;
        case 19:
        	String userName = lastMsg.getStringAttribute("nickname_1", null);
        	 digest = message.getMessage();
        	break;
		case 14:
			nickName = lastMsg.getStringAttribute("nickname_1", null);
			digest = "您添加"+nickName+"为好友消耗红酒"+message.getMessage()+"杯";
			break;
		default:
			digest = message.getMessage();
		}
		return digest;
    }

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Location and voice messages map to fixed string resources, and images to the picture
		// label plus the file name. A text message with a non-empty servename attribute gives the
		// service label. Otherwise it gives its body, prefixed with the voice_call label when
		// is_voice_call is true. Any other type is logged to stderr and yields an empty digest.
		switch (message.getType()) {
		case LOCATION: // 位置消息
			digest = getStrng(context, R.string.attach_location);
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case TXT: // 文本消息
			String servename =message.getStringAttribute("servename", null);
			if(servename!=null && servename.length()>0){
				digest = getStrng(context, R.string.common_foot_service);
				break;
			}
			if(!message.getBooleanAttribute("is_voice_call", false)){
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			}else{
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}
		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}
    
    /**
     * Caches the row's views in the view tag so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        ImageView portrait;
        TextView nickname;
        TextView signature;
        TextView messageCount;
        TextView time;
        TextView sexAge;
        TextView statue;
    }
}
