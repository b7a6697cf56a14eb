package chatline;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.iqiyi.ishow.beans.chat.ChatMessageLuckyRewardLess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import qimu.sprite.DrawContext;
import qimu.sprite.Sprite;

/** A lucky gift line's sprite is as wide as the line it draws, so a tap on its text reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuckyRewardLineTest {

    @Test
    public void aDrawnLineCanBeTappedOnItsText() {
        ChatMessageLuckyRewardLess message = new ChatMessageLuckyRewardLess();
        message.opInfo = new ChatMessageLuckyRewardLess.OpInfo();
        message.opInfo.nickName = "nick";
        message.opInfo.productName = "gift";
        message.opInfo.winRateDesc = "x10";
        Sprite sprite = new Sprite();
        sprite.setRenderer(new LuckyRewardLine(RuntimeEnvironment.getApplication(), message));
        sprite.setHeight(20);
        DrawContext context = new DrawContext();
        context.setCanvas(new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888)));

        sprite.draw(context, new Paint());

        assertTrue(sprite.contains(5, 1));
    }
}
