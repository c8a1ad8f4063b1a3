package pelbetor.ri.mail;

import java.util.Arrays;

import javax.servlet.ServletContext;

/**
 * Stand-in for the maker's SendMessage (the maker's library is not available): no mail server is
 * run, so a message is recorded in the servlet context's log instead of being sent.
 */
public class SendMessage {
  private final ServletContext context;

  public SendMessage(ServletContext context) {
    this.context = context;
  }

  /**
   * Records the message in the context's log. mailHost (null: the default host) and cc (null: no
   * copies) are only noted in the record.
   */
  public void sendMessage(String mailHost, String[] cc, String[] to, String from, String subject, String body) {
    StringBuilder sb = new StringBuilder("Mail (not sent, no mail server):");
    if (mailHost != null)
      sb.append("\nHost: ").append(mailHost);
    sb.append("\nFrom: ").append(from);
    sb.append("\nTo: ").append(to == null ? "" : String.join(", ", Arrays.asList(to)));
    if (cc != null)
      sb.append("\nCc: ").append(String.join(", ", Arrays.asList(cc)));
    sb.append("\nSubject: ").append(subject);
    sb.append("\n\n").append(body);
    context.log(sb.toString());
  }
}
