/*
 * Turns a positional argument array into payment fields, choosing the slot layout by
 * Platform.GAME_TYPE. The constructor stores the role info and parses at once, and setArgs
 * re-parses a new array, so parsed fields are overwritten in place. Types 1 and 3 read slots 0 to
 * 12, type 2 reads slots 2, 4, 5 and 6, and type 4 reads slots 0 to 17. Each of these branches
 * stores a cent total and an ext string on the base class. Any other GAME_TYPE leaves every field
 * unset.
 */
package com.sdk.base.model;

import android.util.Log;

import platform.Platform;

public class NPCPayInfo extends PayInfoBase {
	private static final String mTAG = "SdkInvoker";
	/**
	 * mTotal is in cents; mCount is filled only by the type 1 and 3 branch, as mTotal / 10.
	 */
	private int mTotal, mCount;
	public String title, preOrder, agent, channel, os, money, appid, version, extra;
	private String serverid, productid, price, model, num, appkey;
	private String jiaosePK, jiaoseName, servername, basePrice, order;
	private String payToken, accName;
	private String mItemName, url, sankuo_paytype;
	/**
	 * Read by position in parseArgs: a shorter array throws ArrayIndexOutOfBoundsException, and a
	 * non-String slot throws ClassCastException.
	 */
	private Object[] args;

	/**
	 * Fields are already populated when the constructor returns, because parseArgs runs inside it.
	 */
	public NPCPayInfo(NPCRoleInfo roleInfo, Object[] args) {
		setRoleInfo(roleInfo);
		this.args = args;
		parseArgs();
	}

	@Override
	public String toString() {
		// Reports only the derived total, item name and count, plus the base class text, not the
		// raw parsed strings.
		return "mTotal=" + mTotal + ", mItemName='" + mItemName + "'" + ", mCount=" + mCount + ", " + super.toString();
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setTotal(int total) {
		mTotal = total;
	}

	public String getItemName() {
		return mItemName;
	}

	public void setItemName(String itemName) {
		mItemName = itemName;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}

	/**
	 * Re-parsing overwrites every field the active layout touches, including values given earlier
	 * through setters such as setTotal; fields outside that layout keep their old values.
	 */
	public void setArgs(Object[] args) {
		this.args = args;
		parseArgs();
	}
	
	public void setSankuo_paytype(String sankuo_paytype) {
		this.sankuo_paytype = sankuo_paytype; 
	}
	
	public String getSankuoPaytype() {
		return sankuo_paytype;
	}
	
	public String getPayToken() {
		return payToken;
	}
	
	public void setPayToken(String token) {
		payToken = token;
	}
	
	public String getOrder() {
		return order;
	}
	
	public void setOrder(String order) {
		this.order = order;
	}
	
	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getJiaosePK() {
		return jiaosePK;
	}

	public void setJiaosePK(String jiaosePK) {
		this.jiaosePK = jiaosePK;
	}

	public String getJiaoseName() {
		return jiaoseName;
	}

	public void setJiaoseName(String jiaoseName) {
		this.jiaoseName = jiaoseName;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}
	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
	public String getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public Object[] getArgs() {
		return args;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPreOrder() {
		return preOrder;
	}

	public void setPreOrder(String preOrder) {
		this.preOrder = preOrder;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * A non-numeric price or money string throws NumberFormatException from Float.parseFloat, and
	 * a null one throws NullPointerException, so the fields assigned before the parse are kept and
	 * nothing after it runs.
	 */
	private void parseArgs() {
		String ext = null;
		if (Platform.GAME_TYPE == 1 || Platform.GAME_TYPE == 3) {
			payToken = (String) args[0];
			order = (String) args[1];
			productid = (String) args[2];
			price = (String) args[3];
			jiaosePK = (String) args[4];
			jiaoseName = (String) args[5];
			serverid = (String) args[6];
			servername = (String) args[7];
			model = (String) args[8];
			basePrice = (String) args[9];
			num = (String) args[10];
			accName = (String) args[11];
			appkey = (String) args[12];
			// Price in yuan becomes cents, rounded to the nearest cent: "6" gives 600, "9.99"
			// gives 999.
			int total = Math.round(Float.parseFloat(price) * 100);
			// Joins pay token, product id, role key and server id with underscores, e.g.
			// "t_p1_r9_s2"; ext2 appends the account name, giving "t_p1_r9_s2_acc".
			ext = args[0] + "_" + args[2] + "_" + args[4] + "_" + args[6];
			String ext2 = ext + "_" + args[11];
			setTotal(total);
			setItemName("钻石");
			// Integer division drops the remainder: 600 cents gives 60, 999 gives 99.
			setCount(total / 10);
			// Built from mCount, so it must run after setCount.
			setDesc("购买" + mCount + "钻石");
			setExt(ext);
			setExt2(ext2);

			Log.i(mTAG, "ext2:" + ext2);
		} else if (Platform.GAME_TYPE == 2) {
			// price arrives in yuan; stored in cents
			int total = Math.round(Float.parseFloat((String) args[6]) * 100);
			// Built from slots 2, 4 and 5 with a literal -10 in the second position, e.g.
			// "a_-10_s2_u7".
			ext = args[2] + "_-10_" + args[4] + "_" + args[5];
			setTotal(total);
			// In this layout both money and price hold the cent count as text, e.g. "9.99" becomes
			// "999"; the type 1 and 3 branch keeps price as the yuan string it received.
			money = "" + total;
			price = "" + total;
			accName = (String) args[5];
			serverid = (String) args[4];
			setExt(ext);
		} else if (Platform.GAME_TYPE == 4) {
			appid = (String) args[0];
			version = (String) args[1];
			model = (String) args[2];
			serverid = (String) args[3];
			jiaosePK = (String) args[4];
			jiaoseName = (String) args[5];
			title = (String) args[6];
			productid = (String) args[7];
			agent = (String) args[8];
			channel = (String) args[9];
			os = (String) args[10];
			money = (String) args[11];
			// money keeps the yuan string from slot 11, and only mTotal holds cents.
			int total = Math.round(Float.parseFloat(money) * 100);
			setTotal(total);
			basePrice = (String) args[12];
			num = (String) args[13];
			appkey = (String) args[14];
			preOrder = (String) args[15];
			extra = (String) args[16];
			order = (String) args[17];
			// For this layout ext is the pre-order string alone.
			ext = preOrder;
			setExt(ext);
			setItemName(title);
			setDesc("购买游戏道具");
		}
	}

	public static String getTAG() {
		return mTAG;
	}

}
