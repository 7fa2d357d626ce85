package com.amoad.amoadsdk.util2;

public class Logger {
	
    /**
     * 任意の文字列をログ出力します。
     * priority <= LogSettings.level の場合のみ、ログを出力します。
     * 出力文字列は "[<tag>] <message>\n" で統一しています。
     * 文字列のフォーマットも行いますが、これは message を format に変更しても良いかもしれない。
     * @param priority ログの優先度を指定します。
     * @param tag ロギング対象クラスを区別する単語を指定します。
     * @param format ロギングする文字列フォーマットを指定します。
     * @param args format で指定された文字列へのフォーマット指定子に対応した値を指定します。
     */
    protected static void print(int priority, String tag, String format, Object... args){
        if (priority <= LogSettings.level){
            String message = "";
            try{
                message = String.format(format, args);
                message = String.format("[%s] %s\n", tag, message);
            }
            catch (Exception e){
                // If formatting throws, the raw format string is logged and args are dropped.
                message = String.format("[%s] %s\n", tag, format);
            }
            // Priorities above 3, such as trace (5), go to stdout. Error (2) goes to stderr.
            if (priority > 3){
                System.out.print(message);
            }
            else{
                System.err.print(message);
            }
        }
    }
    
    /**
     * エラーメッセージをログ出力します。
     * @param src エラーの発生元クラスを指定します。
     * @param func エラーの発生元メソッドを指定します。
     * @param format エラー内容をフォーマットします。
     * @param args エラー内容のフォーマット指定子に対応した値を指定します。
     */
    public static void error(Class src, String func, String format, Object... args){
        int priority = 2;
        // Checked here too, so the prefixed string is not built when the level filters the message
        // out.
        if (priority <= LogSettings.level){
            String tag = "error";
            // func is embedded into the format string, so a '%' in it is read as a specifier. If
            // that makes formatting throw, print falls back to logging the raw string.
            String msg = String.format("[%s::%s] %s", src.getSimpleName(), func, format);
            LogSettings.print(priority, tag, msg, args);
        }
    }

    /**
     * トレースメッセージをログ出力します。
     * @param src トレースの発生元オブジェクトを指定します。
     * @param func トレースの発生元メソッドを指定します。
     * @param format トレース内容をフォーマットします。
     * @param args トレース内容のフォーマット指定子に対応した値を指定します。
     */
    public static void trace(Object src, String func, String format, Object... args){
        int priority = 5;
        if (priority <= LogSettings.level){
            String tag = "trace";
            // Uses the runtime class of src, whereas error takes a Class directly.
            String msg = String.format("[%s::%s] %s", src.getClass().getSimpleName(), func, format);
            LogSettings.print(priority, tag, msg, args);
        }
    }
}
