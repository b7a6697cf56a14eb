package gallery;

/**
 * 作用：“添加照片”对应的对象
 */

public class AddItem {
}
