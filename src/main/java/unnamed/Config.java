package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Prompt strings for payment and unlock screens, plus values read
 * from the bundled u.u and w.w resources.
 */
public class Config {
	/* Value read from the u.u resource */
	public static String appVersion="";
	/* Code built from the w.w resource */
	public static String activationCode="";

	/* SMS price used across the prompt strings */
	private static int smsPrice=2;
    
    /**
     * smsPrice must stay declared above the prompt arrays. Static initializers run in textual
     * order, so arrays built earlier would embed 0. With the price at 2, feePrompts shows
     * 2*smsPrice as 4. Later changes to smsPrice do not update strings that are already built.
     */
    public static String[] textLines;

	/* Array strings displayed on prompt to buy VIP */
	public static final String[] vipPrompts =
	{
			"VIP\u529F\u80FD\uFF0C\u5FEB\u901F",
			"\u8FDB\u9636\u3002\u60A8\u53EA\u9700\u8FDE",
			"\u7EED\u53D11\u6761\u77ED\u4FE1",
			"(" + smsPrice + "\u5143/\u6761)\u5C31\u80FD",
			"\u5FEB\u901F\u5F00\u542F\u4E0B\u5173\u7CBE",
			"\u5F69\u60C5\u8282\uFF0C\u662F\u5426\u5FEB",
			"\u901F\u8FDB\u9636\uFF1F",
	};
	
    /* Array strings displayed on notice for paying the game service*/    
    public static final String[] feePrompts = {
           "\u8BE5\u6E38\u620F\u4E00\u6B21\u6027\u6FC0\u6D3B",
           "\u6536\u8D39\uFF0C\u6FC0\u6D3B\u652F\u4ED8\u4FE1",
           "\u606F\u8D39" + 2*smsPrice +"\u5143\uFF0C\u8FDE\u7EED\u53D1\u9001",
           "2\u6761\u77ED\u4FE1\uFF0C" +smsPrice +"\u5143/\u6761",
           "(\u4E0D\u542B\u901A\u4FE1\u606F)\u5BA2\u670D",
           "020-12345678",
           "\u6709\u95EE\u9898\u8BF7\u67E5\u770B\u4E0B\u9875",
           "\u7684\u5E2E\u52A9\u4FE1\u606F\u3002",
    };
    
    /* Array strings displayed on successful activation notice */    
    public static final String[] successPrompts = {
    	"\u7B2C\u4E00\u6761\u4FE1\u606F\u53D1\u9001\u6210",
        "\u529F\u540E\uFF0C\u4E0D\u8981\u9000\u51FA\u6E38",
        "\u620F\u753B\u9762\uFF0C\u7B49\u5F85\u51E0\u79D2",
        "\u949F\u6E38\u620F\u7A0B\u5E8F\u4F1A\u81EA\u52A8",
        "\u8DF3\u51FA\u5E94\u7528\u7A0B\u5E8F\u8BA9\u60A8",
        "\u518D\u6B21\u8BBF\u95EE\uFF0C2\u6B21\u6210",
        "\u529F\u786E\u5B9A\u540E\u5C31\u53EF\u4EE5\u8F7B",
        "\u677E\u8FDB\u5165\u6E38\u620F\u3002",
    };
    
    /* Array strings displayed on unlock prompt */
    public static final String[] unlockPrompts = {
    	"\u5F00\u542F\u6E38\u620F\u79D8\u7C4D\u9700",
        "\u8981\u53D1\u90011\u6761\u77ED",
        "\u4FE1(" + smsPrice +"\u5143/\u6761)\uFF0C\u4E00",
        "\u6B21\u5F00\u542F\u6C38\u4E45\u4F7F\u7528\u3002",
        "\u79D8\u7C4D\u5728\u624B\uFF0C\u8FC7\u4E94",
        "\u5173\u65A9\u516D\u5C06\uFF0C\u6E38\u620F",
        "\u66F4\u7CBE\u5F69\uFF01",
    };
    
    /* Array strings displayed on request for more blasts */    
    public static String[] morePrompts = {			   	
			"\u6E38\u620F\u4E2D\u70B9\u51FB\u201D\u66F4\u591A\u201C",
	        "\u6309\u94AE\uFF0C\u5F00\u542FVIP\u529F",
	        "\u80FD\u53EF\u4F7F\u6E38\u620F\u66F4\u7CBE\u5F69\u3002",
	        "\u6E38\u620F\u51717\u5173\uFF0C\u521D\u59CB",
	        "\u67093\u6B21\u91CA\u653E\u5927\u62DB\u673A",
	        "\u4F1A\uFF0C\u63095\u952E\u6216\u786E\u5B9A",
	        "\u952E\u91CA\u653E\uFF0C\u901A\u8FC7\u77ED\u4FE1",
	        "\u53EF\u4EE5\u8D2D\u4E70\u5927\u62DB\u6B21\u6570\u3002",
    };
    
    /* Array string to be displayed on request for resurrect */
    public static final String[] revivePrompts = {
        	"\u539F\u5730\u590D\u6D3B\u60A8\u53EA\u9700",    
        	"\u53D1\u90011\u6761\u77ED\u4FE1",
            "(" + smsPrice + "\u5143/\u6761)\u5C31\u80FD",          
            "\u539F\u5730\u590D\u6D3B\uFF0C\u4FDD\u7559",
          "\u5F53\u524D\u79EF\u5206\u548C\u6E38\u620F",         
          "\u8FDB\u5EA6\uFF0C\u662F\u5426\u590D\u6D3B\uFF1F"
	};
    
    /* Array string offered for buying bombs*/
    public static String[] bombPrompts = {
    			"\u76EE\u524D\u6E38\u620F\u4EC5\u67093\u79CD",
    	        "\u5B50\u5F39\u5347\u7EA7\u9053\u5177\uFF0C\u60F3",
    	        "\u8981\u5F00\u542F\u53E6\u59163\u79CD\u9690",
    	        "\u85CF\u7684\u5B50\u5F39\u5347\u7EA7\u9053\u5177",
    	        "\u5417\uFF1F\u53D1\u90011\u6761\u77ED",
    	        "\u4FE1(" + smsPrice + "\u5143/\u6761)\uFF0C\u4E00\u6B21", 
                "\u5F00\u542F\u6C38\u4E45\u6709\u6548\u3002",
    };
    
    /* Array strings for prompt on ran out of blasts */
    public static final String[] bombEmptyPrompts ={
    			"\u60A8\u7684\u5927\u62DB\u6B21\u6570\u5DF2",
    	        "\u7528\u5B8C\uFF0C\u53D1\u90011\u6761",
    	        "\u77ED\u4FE1(" + smsPrice + "\u5143/\u6761)\u53EF\u4EE5",
    	        "\u589E\u52A03\u6B21\u5927\u62DB\u673A\u4F1A\uFF0C",
    	        "\u63095\u952E\u91ca\u653E\u5927\u62DB\u3002"
    };

	private static String sessionId=null;
	private static String resourceCode = null;

	static {
		//Load value from the u.u resource
		Config.loadVersion();
		// The static block runs after the field initializers above, so sessionId and resourceCode
		// start as null here.
		String uuCod=Config.loadActivationCode();
		
		// On success the code is wrapped. For example, ints 1, 2, 3 give "G1W2PS3", which becomes
		// "ZFMG1W2PS3PM12". Otherwise activationCode stays "".
		if (uuCod!=null){
			//Build payment code
			resourceCode="ZFM" + uuCod + "PM12";
			activationCode=resourceCode;
		}
		// If no payment code file found
		else{
			// This also overwrites a sessionId already read from a short file whose later reads
			// failed.
			sessionId="NOFILE";
			resourceCode="NOFILE";
		}
	}

	private static void loadVersion(){
		DataInputStream dis = null;

		InputStream is = "".getClass().getResourceAsStream("/u.u");
		// The stream may be null at this point. It is used only after the null check below.
		dis = new DataInputStream(is);
		if (is!=null){
			try {
				// This reads one 4-byte big-endian int, stored as a decimal string. If the read
				// fails, appVersion stays "".
				appVersion=String.valueOf(dis.readInt());
			}
			catch (IOException e){
				//A file could not be read successfully
			}finally{
				try {
					dis.close();
					is = null;
					dis = null;
				}
				catch (IOException e){
					//Could not close the file
				}
			}
		}
	}

	private static String loadActivationCode(){
		DataInputStream dis = null;
		InputStream is=null;

		String uuCod = null;
        is = "".getClass().getResourceAsStream("/w.w");
        dis = new DataInputStream(is);

        if(is!=null) {
            try {
                // sessionId is set before the remaining reads, so a failure partway leaves it set
                // while uuCod stays null.
                sessionId = String.valueOf(dis.readInt());
                // The file must hold at least three ints (12 bytes) for the code to be built.
                uuCod ="G"+ sessionId + "W" + dis.readInt() + "PS" + dis.readInt();
            }
            catch (IOException ioe){
                ioe.printStackTrace();
            }
            finally{
                try {
                    dis.close();
                    is = null;
                    dis = null;
                }
                catch (IOException e){
					e.printStackTrace();
				}
            }
        }
		// Returns null when the resource is missing or too short.
		return uuCod;
	}
}
