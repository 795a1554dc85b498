package com.creativityapps.gmailbackgroundlibrary;

import android.content.Context;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Replacement for the background Gmail library, which no registry serves: only the members the
 * app calls. send() mails the form for real over SMTP through JavaMail's Android build, on a
 * background thread. The SMTP host and port come from the system properties
 * backgroundmail.smtp.host and backgroundmail.smtp.port (Gmail's by default); the user name and
 * password log in when the server asks for it.
 */
public class BackgroundMail {
    private String username;
    private String password;
    private String mailTo;
    private String subject;
    private String body;

    public BackgroundMail(Context context) {
    }

    public void setGmailUserName(String username) {
        this.username = username;
    }

    public void setGmailPassword(String password) {
        this.password = password;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public void setFormSubject(String subject) {
        this.subject = subject;
    }

    public void setFormBody(String body) {
        this.body = body;
    }

    public void send() {
        new Thread(() -> {
            try {
                Properties properties = new Properties();
                properties.put("mail.smtp.host", System.getProperty("backgroundmail.smtp.host", "smtp.gmail.com"));
                properties.put("mail.smtp.port", System.getProperty("backgroundmail.smtp.port", "587"));
                properties.put("mail.smtp.auth", "true");
                properties.put("mail.smtp.starttls.enable", "true");
                Session session = Session.getInstance(properties, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(username, password);
                    }
                });
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(username));
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailTo));
                message.setSubject(subject, "UTF-8");
                message.setText(body, "UTF-8");
                Transport.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
