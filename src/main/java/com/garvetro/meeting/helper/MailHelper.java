/*
 * Sends one plain-text email with optional file attachments over SMTP on a background thread and
 * reports the outcome to a callback. sendEmail starts an AsyncTask whose background step calls
 * send and whose post-execute step passes the boolean result to the listener on the UI thread.
 * send lazily creates the single MailHelper instance only to read its connection settings, then
 * builds a session, connects with the stored login, assembles a multipart message and sends it.
 * Any failure inside send is printed and turned into false rather than thrown.
 */
package com.garvetro.meeting.helper;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 发送邮件
 */
public class MailHelper {
    private static MailHelper mInstance;
    // the system properties mail.smtp.host / mail.smtp.port, when set, name another server
    private int port = Integer.getInteger("mail.smtp.port", 25);          //邮箱服务器端口号
    /**
     * Used both as the login name at connect and as the message's From address.
     */
    private String user = "mailer@mail.example";
    private String password = "PASSWORD_PLACEHOLDER";
    private String server = System.getProperty("mail.smtp.host", "smtp.139.com");

    private MailHelper() {
    }

    /**
     * Returns at once. The listener may be null, in which case the result is dropped, and the
     * string passed to execute is ignored by doInBackground.
     */
    public static void sendEmail(final String receiver, final String title, final String msg, final List<String> attachments, final OnEmailSendListner listener) {
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return send(receiver, title, msg, attachments);
            }

            @Override
            protected void onPostExecute(Boolean state) {
                if (listener != null) {
                    listener.onFinish(state);
                }
                super.onPostExecute(state);
            }
        }.execute("");
    }

    private static boolean send(String receiver, String title, String msg, List<String> attachments) {
        try {
            // The instance only carries the server, port and login fields; it is created on the
            // first send and reused afterwards.
            if (mInstance == null) {
                mInstance = new MailHelper();
            }

            Properties props = new Properties();
            props.put("mail.smtp.host", mInstance.server); // 存储发送邮件服务器的信息
            props.put("mail.smtp.port", String.valueOf(mInstance.port));
            props.put("mail.smtp.auth", "false");
            Session s = Session.getDefaultInstance(props, null);
            MimeMessage message = new MimeMessage(s);// 根据session创建一个邮件消息
            Transport transport = s.getTransport("smtp");
            // Login happens through this explicit connect call, while the session's auth property
            // is set to false.
            transport.connect(mInstance.server, mInstance.user, mInstance.password);
            Date sentDate = new Date();
            message.setSentDate(sentDate);
            InternetAddress from_address = new InternetAddress(mInstance.user);// 设置邮件消息的发送者
            message.setFrom(from_address);
            InternetAddress[] to = {new InternetAddress(receiver)};
            message.setRecipients(Message.RecipientType.TO, to);// 设置邮件消息的收件人
            message.setSubject(title, "UTF-8");// 设置邮件消息的主题
            // The text body is the first part and each attachment path adds one more part, so an
            // empty list yields a text-only multipart and a null list fails at the loop.
            MimeMultipart multipart = new MimeMultipart();
            BodyPart textBodyPart = new MimeBodyPart();
            textBodyPart.setText(msg);   //设置邮件正文
            multipart.addBodyPart(textBodyPart);
            for (String s1 : attachments) {
                FileDataSource source = new FileDataSource(s1);
                BodyPart attachmentPart = new MimeBodyPart();
                attachmentPart.setDataHandler(new DataHandler(source));
                // The file name is MIME-encoded as UTF-8 so that names with non-ASCII characters
                // survive in the header.
                attachmentPart.setFileName(MimeUtility.encodeText(source.getName(), "utf-8", null)); //设置附件名及其编码格式
                multipart.addBodyPart(attachmentPart);
            }
            message.setContent(multipart);
            message.saveChanges(); // 存储邮件信息
            transport.sendMessage(message, message.getAllRecipients());// 发送邮件,其中第二个参数是所有已设好的收件人地址
            transport.close();      // 关闭
            return true;
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            return false;
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public interface OnEmailSendListner {
        void onFinish(boolean flag);
    }
}
